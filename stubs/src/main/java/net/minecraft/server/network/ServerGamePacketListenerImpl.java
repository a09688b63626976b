// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

// The server's end of a player's connection; its other end is the integrated client's player, or none for a mock player.
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public Player client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        // Moves at once; Minecraft also awaits the client's confirmation.
        player.moveTo(x, y, z, yRot, xRot);
    }

    public boolean hasChannel(CustomPacketPayload payload) {
        return client != null && PayloadRegistrar.hasChannel(payload, false);
    }

    public void send(CustomPacketPayload payload) {
        if (client != null) {
            PayloadRegistrar.deliver(payload, false, client);
        }
    }
}
