// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

// Hands the JSON files under data/<namespace>/<directory>/ to apply, by id <namespace>:<path without .json>.
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.directory = directory;
    }

    @Override
    public void reload(ResourceManager resourceManager) {
        apply(resourceManager.listJson(directory), resourceManager, ProfilerFiller.EMPTY);
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> elements, ResourceManager resourceManager, ProfilerFiller profiler);
}
