// Stand-in for NeoForge (not available here): only the members this mod calls.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String fileName) {
    private static final List<ModConfig> REGISTERED = new ArrayList<>();

    public static void register(ModConfig config) {
        REGISTERED.add(config);
    }

    // Reads (or first writes) every registered config of the type from the folder, as a server does at its start.
    public static void loadAll(Type type, Path folder) {
        REGISTERED.stream().filter(config -> config.type == type).forEach(config -> config.spec.load(folder.resolve(config.fileName)));
    }

    public enum Type {
        SERVER
    }
}
