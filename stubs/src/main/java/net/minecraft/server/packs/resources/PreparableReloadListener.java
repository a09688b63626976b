// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.server.packs.resources;

// Something that reads the server's data when it starts and on each reload.
public interface PreparableReloadListener {
    void reload(ResourceManager resourceManager);
}
