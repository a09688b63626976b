// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, null);
    }

    public List<ServerPlayer> players() {
        return players;
    }

    // Places the player in this level and logs it in.
    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    // One game tick: time advances and each player ticks.
    public void tick() {
        gameTime++;
        List.copyOf(players).forEach(player -> NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player)));
    }
}
