/*
 * Lets a player record up to PencilMarkData.MAX_MARKS block positions on a pencil stack. They are
 * stored as one PencilMarkData component tagged with the dimension the marks were placed in. A
 * main-hand click on a block appends the clicked position, and sneaking with the main hand, on a
 * block or in the air, drops the newest mark instead. Each change writes a fresh component and
 * reports the result in the action bar.
 */
package com.veldarix.tfcdepthprospecting.item;

import com.veldarix.tfcdepthprospecting.TDPDataComponents;
import com.veldarix.tfcdepthprospecting.data.PencilMarkData;
import com.veldarix.tfcdepthprospecting.survey.PencilGeometryHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class CharcoalPencilItem extends Item
{
    public CharcoalPencilItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context)
    {
        Player player = context.getPlayer();

        // Clicks without a player or from the off hand pass, so only a main-hand click can change
        // the marks.
        if (player == null || context.getHand() != InteractionHand.MAIN_HAND)
        {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.getItemInHand();

        // Sneaking turns a block click into an undo, and the clicked position is ignored.
        if (player.isShiftKeyDown())
        {
            return removeLastMark(player, stack);
        }

        return addMark(player, stack, context.getClickedPos());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand)
    {
        ItemStack stack = player.getItemInHand(usedHand);

        // Only a sneaking main-hand use removes a mark here; any other use passes without touching
        // the stack.
        if (usedHand == InteractionHand.MAIN_HAND && player.isShiftKeyDown())
        {
            InteractionResult result = removeLastMark(player, stack);

            return new InteractionResultHolder<>(result, stack);
        }

        return InteractionResultHolder.pass(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag)
    {
        tooltipComponents.add(Component.translatable("tfcdepthprospecting.tooltip.charcoal_pencil_usage_1"));
        tooltipComponents.add(Component.translatable("tfcdepthprospecting.tooltip.charcoal_pencil_usage_2", PencilMarkData.MAX_MARKS));
        tooltipComponents.add(Component.translatable("tfcdepthprospecting.tooltip.charcoal_pencil_usage_3"));
    }

    private static InteractionResult addMark(Player player, ItemStack stack, BlockPos clickedPos)
    {
        PencilMarkData currentData = stack.get(TDPDataComponents.PENCIL_MARKS.get());
        // Marks from another dimension are not carried over: the list restarts empty, and the new
        // mark overwrites the old ones when saved. The copy leaves the stored component unchanged
        // until set replaces it.
        List<BlockPos> marks = currentData != null && currentData.dimensionId().equals(player.level().dimension().location())
            ? new ArrayList<>(currentData.marks())
            : new ArrayList<>();

        // A full list still returns SUCCESS, so the click is consumed and only the limit message
        // appears.
        if (marks.size() >= PencilMarkData.MAX_MARKS)
        {
            player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.pencil_mark_limit", PencilMarkData.MAX_MARKS), true);
            return InteractionResult.SUCCESS;
        }

        marks.add(clickedPos.immutable());

        PencilMarkData updatedData = new PencilMarkData(player.level().dimension().location(), marks);

        stack.set(TDPDataComponents.PENCIL_MARKS.get(), updatedData);

        int markCount = marks.size();

        player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.pencil_mark_added", markCount), true);

        // The center is checked only when the third mark lands. If centerBlock finds no center for
        // those points, the warning follows, but the mark is kept.
        if (markCount == 3 && PencilGeometryHelper.centerBlock(updatedData).isEmpty())
        {
            player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.pencil_center_invalid"), true);
        }

        return InteractionResult.SUCCESS;
    }

    private static InteractionResult removeLastMark(Player player, ItemStack stack)
    {
        PencilMarkData currentData = stack.get(TDPDataComponents.PENCIL_MARKS.get());

        // With no component or an empty list there is nothing to undo, yet the use still counts as
        // SUCCESS.
        if (currentData == null || currentData.marks().isEmpty())
        {
            player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.pencil_mark_none"), true);
            return InteractionResult.SUCCESS;
        }

        List<BlockPos> marks = new ArrayList<>(currentData.marks());
        // This is read before removal, so it is the 1-based number of the removed mark: with three
        // marks stored, the message names mark 3.
        int removedIndex = marks.size();

        marks.removeLast();

        // Removing the only mark deletes the component rather than storing an empty list.
        // Otherwise the stored dimension is kept, even if the player is now elsewhere.
        if (marks.isEmpty())
        {
            stack.remove(TDPDataComponents.PENCIL_MARKS.get());
        }
        else
        {
            stack.set(TDPDataComponents.PENCIL_MARKS.get(), new PencilMarkData(currentData.dimensionId(), marks));
        }

        player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.pencil_mark_removed", removedIndex), true);

        return InteractionResult.SUCCESS;
    }
}
