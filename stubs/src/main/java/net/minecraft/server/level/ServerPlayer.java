// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(ServerLevel level) {
        super(level, null);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yRot, float xRot) {
        // Changing level here only moves the player from one player list to the other, unlike
        // Minecraft, which runs a full dimension change.
        if (newLevel != level) {
            serverLevel().players().remove(this);
            newLevel.players().add(this);
            level = newLevel;
        }
        moveTo(x, y, z, yRot, xRot);
    }
}
