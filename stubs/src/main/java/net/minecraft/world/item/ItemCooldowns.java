// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public class ItemCooldowns {
    private final Player owner;
    private final Map<Item, Long> endTimes = new HashMap<>();

    public ItemCooldowns(Player owner) {
        this.owner = owner;
    }

    public void addCooldown(Item item, int ticks) {
        // In this stub the end time comes from the level's game time, while Minecraft's cooldowns
        // count ticks of their own.
        endTimes.put(item, owner.level().getGameTime() + ticks);
    }

    public boolean isOnCooldown(Item item) {
        return endTimes.getOrDefault(item, Long.MIN_VALUE) > owner.level().getGameTime();
    }
}
