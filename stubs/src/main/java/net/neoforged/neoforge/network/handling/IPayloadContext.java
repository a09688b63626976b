// Stand-in for NeoForge (not available here): only the members this mod calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    // The receiving side's player.
    Player player();

    void enqueueWork(Runnable work);
}
