// Stand-in for NeoForge (not available here): only the members this mod calls.
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        ModConfig.register(new ModConfig(type, spec, fileName));
    }
}
