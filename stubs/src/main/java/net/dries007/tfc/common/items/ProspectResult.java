// Stand-in for TerraFirmaCraft (not available here): only the members this mod calls.
package net.dries007.tfc.common.items;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

public enum ProspectResult {
    VERY_LARGE, LARGE, MEDIUM, SMALL, TRACES, FOUND, NOTHING;

    public Component getText(Block block) {
        String key = "tfc.propick." + name().toLowerCase(Locale.ROOT);
        return this == NOTHING ? Component.translatable(key) : Component.translatable(key, block.getName());
    }
}
