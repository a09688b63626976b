// Stand-in for NeoForge (not available here): only the members this mod calls.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public final class ModList {
    // The host and the stand-in mods; the booted mod joins them.
    private static final ModList INSTANCE = new ModList(Set.of("minecraft", "neoforge", "tfc", "precisionprospecting"));

    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = new HashSet<>(modIds);
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }

    void add(String modId) {
        modIds.add(modId);
    }
}
