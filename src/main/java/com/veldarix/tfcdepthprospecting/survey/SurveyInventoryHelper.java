/*
 * Static checks on a player's inventory and on item damage: whether any slot holds paper, taking
 * one sheet from the first slot that does, and whether a damageable stack can absorb a given
 * damage cost.
 */
package com.veldarix.tfcdepthprospecting.survey;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class SurveyInventoryHelper {
    private SurveyInventoryHelper() {
    }

    public static boolean hasPaper(Player player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(Items.PAPER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes one sheet from the lowest-index paper slot and stops there; with no paper anywhere it
     * silently changes nothing.
     */
    public static void consumePaper(Player player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(Items.PAPER)) {
                stack.shrink(1);
                return;
            }
        }
    }

    public static boolean hasEnoughDurability(ItemStack stack, int cost) {
        if (!stack.isDamageableItem()) {
            return true;
        }
        // Damage may reach the maximum exactly: with max 1000 and damage 990, a cost of 10 passes
        // (1000 <= 1000) and 11 fails.
        return stack.getDamageValue() + cost <= stack.getMaxDamage();
    }
}
