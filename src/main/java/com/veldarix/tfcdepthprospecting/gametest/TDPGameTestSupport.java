/*
 * Static helpers shared by the game tests and the JUnit tests. They place a mock player at a
 * test-relative block, replace a player's loadout with a damaged tool, an offhand item and paper,
 * and count the items a player holds. They also look up blocks by id or the first item of a tag,
 * and build a main-hand use context aimed at a block. Any lookup that finds nothing throws
 * GameTestAssertException, so a missing registry entry fails the test at once instead of passing
 * null along.
 */
package com.veldarix.tfcdepthprospecting.gametest;

import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class TDPGameTestSupport {
    private TDPGameTestSupport() {
    }

    // A mock player standing on the given test-relative block.
    public static ServerPlayer makePlayer(GameTestHelper helper, BlockPos relativePos) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        BlockPos pos = absolute(helper, relativePos);
        // Adding 0.5 to x and z centres the player in the block column, and yaw and pitch are both
        // zero.
        player.teleportTo(helper.getLevel(), pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, 0.0F, 0.0F);
        return player;
    }

    public static Item firstItemInTag(TagKey<Item> tag) {
        // The result is the first holder in the tag's iteration order, so a tag with several
        // members gives whichever comes first. An unknown or empty tag gives an empty iterable and
        // therefore throws.
        return StreamSupport.stream(BuiltInRegistries.ITEM.getTagOrEmpty(tag).spliterator(), false)
                .findFirst()
                .map(Holder::value)
                .orElseThrow(() -> new GameTestAssertException("No item in tag " + tag.location()));
    }

    // Replaces the player's whole loadout: tool in the main hand, the offhand item, paper in the inventory, and sneaking.
    public static void equipSurveyLoadout(Player player, Item tool, int toolDamage, Item offhandItem, int offhandDamage, int paperCount, boolean sneaking) {
        // Clearing first means nothing from an earlier loadout lingers, because both hands are
        // then set explicitly over the emptied slots.
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, damaged(tool, toolDamage));
        player.setItemInHand(InteractionHand.OFF_HAND, damaged(offhandItem, offhandDamage));
        // A count of zero or less adds no paper, which is how callers build the needs-paper case.
        if (paperCount > 0) {
            player.getInventory().add(new ItemStack(Items.PAPER, paperCount));
        }
        player.setShiftKeyDown(sneaking);
    }

    public static BlockPos absolute(GameTestHelper helper, BlockPos relativePos) {
        return helper.absolutePos(relativePos);
    }

    public static int countInventoryItem(Player player, Item item) {
        int count = 0;
        // The loop covers every container slot, so paper or tools held in the offhand or armour
        // slots count as well as the main inventory.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    public static void assertInventoryContains(Player player, Item item, String message) {
        // Only a total of zero fails, and any positive count passes.
        if (countInventoryItem(player, item) == 0) {
            throw new GameTestAssertException(message);
        }
    }

    public static Block block(String id) {
        // A malformed id makes ResourceLocation.parse throw before the lookup runs, while a
        // well-formed id missing from the registry throws the assertion that names it.
        return BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(id))
                .orElseThrow(() -> new GameTestAssertException("Unknown block " + id));
    }

    public static UseOnContext useContext(Player player, BlockPos pos, Direction face) {
        // The hit point is the block's centre with inside set to false, and the hand is always the
        // main hand, so the tool must be placed there.
        return new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    private static ItemStack damaged(Item item, int damage) {
        // Damage counts the durability already used, so 0 gives a fresh item.
        ItemStack stack = new ItemStack(item);
        stack.setDamageValue(damage);
        return stack;
    }
}
