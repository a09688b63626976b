// Stand-in for TerraFirmaCraft (not available here): only the members this mod calls.
package net.dries007.tfc.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class Helpers {
    private Helpers() {
    }

    public static boolean isBlock(Block block, TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.isInTag(tag, block);
    }

    public static boolean isBlock(BlockState state, TagKey<Block> tag) {
        return isBlock(state.getBlock(), tag);
    }

    public static void damageItem(ItemStack stack, Player player, InteractionHand hand) {
        stack.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    // A seed mixed with a position, the same for the same pair.
    public static long hash(long seed, BlockPos pos) {
        long hash = seed;
        for (int coordinate : new int[] {pos.getX(), pos.getY(), pos.getZ()}) {
            hash = (hash ^ coordinate) * 0x9E3779B97F4A7C15L;
            hash ^= hash >>> 31;
        }
        return hash;
    }
}
