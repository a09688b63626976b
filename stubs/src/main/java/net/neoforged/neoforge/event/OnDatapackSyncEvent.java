// Stand-in for NeoForge (not available here): only the members this mod calls.
package net.neoforged.neoforge.event;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final List<ServerPlayer> players;

    public OnDatapackSyncEvent(List<ServerPlayer> players) {
        this.players = players;
    }

    public Stream<ServerPlayer> getRelevantPlayers() {
        return players.stream();
    }
}
