/*
 * Runs a timed deep survey for one player. A start attempt checks config, reach, the held tool and
 * pencil, paper and durability, then charges every cost at once and parks the finished report in
 * the player's PendingSurveyState attachment. tickPlayer must run each server tick: while the
 * state is active it holds the player at the anchor, and once game time reaches the stored finish
 * time it hands over the report and clears the state. Leaving the dimension mid-survey clears the
 * state without delivering the report.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.veldarix.tfcdepthprospecting.TDPAttachments;
import com.veldarix.tfcdepthprospecting.TDPConfig;
import com.veldarix.tfcdepthprospecting.TDPDataComponents;
import com.veldarix.tfcdepthprospecting.TDPItems;
import com.veldarix.tfcdepthprospecting.data.PendingSurveyState;
import com.veldarix.tfcdepthprospecting.data.SurveyReportData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

final class DeepSurveyHandler
{
    private DeepSurveyHandler()
    {
    }

    static void tryStartSurvey(ServerPlayer player, BlockPos pos, Direction face)
    {
        tryStartSurveyInternal(player, pos, face, true);
    }

    // Same as tryStartSurvey, but without requiring the player to sneak.
    static void tryConfirmSurvey(ServerPlayer player, BlockPos pos, Direction face)
    {
        tryStartSurveyInternal(player, pos, face, false);
    }

    static void tickPlayer(ServerPlayer player)
    {
        PendingSurveyState state = player.getData(TDPAttachments.PENDING_SURVEY);

        if (!state.isActive())
        {
            return;
        }

        if (state.dimension() != player.level().dimension())
        {
            state.clear();
            return;
        }

        // This is checked before pinning, so on the finish tick the player is released, not
        // teleported. For example, starting at game time 1000 with surveyLockTicks 100 pins the
        // player until tick 1100, which delivers the report.
        if (player.level().getGameTime() >= state.finishGameTime())
        {
            finishSurvey(player, state);
            return;
        }

        // Keep the player pinned at the survey anchor until the survey finishes.
        player.connection.teleport(state.anchor().x, state.anchor().y, state.anchor().z, player.getYRot(), player.getXRot());
        // Zeroing motion and fall distance keeps the player from building speed or fall damage
        // between the repeated teleports.
        player.setDeltaMovement(Vec3.ZERO);
        player.setDeltaMovement(0.0D, 0.0D, 0.0D);
        player.setJumping(false);
        player.fallDistance = 0.0F;
        player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.surveying"), true);
    }

    private static void tryStartSurveyInternal(ServerPlayer player, BlockPos pos, Direction face, boolean requireSneaking)
    {
        if (!TDPConfig.enableDeepSurvey() || !player.isAlive())
        {
            return;
        }

        if (requireSneaking && !player.isShiftKeyDown())
        {
            return;
        }

        PendingSurveyState state = player.getData(TDPAttachments.PENDING_SURVEY);

        if (state.isActive())
        {
            player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.already_surveying"), true);
            return;
        }

        // Unloaded or out-of-reach blocks, with 1.0 block of extra reach, are ignored without a
        // message.
        if (!player.level().isLoaded(pos) || !player.canInteractWithBlock(pos, 1.0D))
        {
            return;
        }

        ItemStack toolStack = player.getMainHandItem();
        ItemStack pencilStack = player.getOffhandItem();

        // Any main-hand item passes here, with the charcoal pencil in the off hand; whether the
        // item can survey is decided by the adapter match.
        if (toolStack.isEmpty() || pencilStack.isEmpty() || !pencilStack.is(TDPItems.CHARCOAL_PENCIL.get()))
        {
            return;
        }

        if (!SurveyInventoryHelper.hasPaper(player))
        {
            player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.missing_paper"), true);
            return;
        }

        SurveyToolAdapterRegistry.MatchResult match = SurveyToolAdapterRegistry.findBestServerMatch(toolStack);

        // A tie is tested before the no-match case, so equally matching adapters give a conflict
        // message, while no match fails silently.
        if (match.tie())
        {
            player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.adapter_conflict"), true);
            return;
        }

        if (!match.hasMatch())
        {
            return;
        }

        SurveyToolAdapter adapter = match.adapter();
        // The base cost is scaled by the config multiplier: a base of 2 with a multiplier of 3
        // costs 6 durability.
        int durabilityCost = adapter.baseUseCost(toolStack) * TDPConfig.toolUseMultiplier();

        if (!SurveyInventoryHelper.hasEnoughDurability(toolStack, durabilityCost))
        {
            player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.tool_too_damaged"), true);
            return;
        }

        if (!SurveyInventoryHelper.hasEnoughDurability(pencilStack, SurveyService.DEEP_SURVEY_PENCIL_COST))
        {
            player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.pencil_too_worn"), true);
            return;
        }

        // The report is built before anything is spent, so it sees the undamaged tool, and a
        // failed check above leaves tool, pencil and paper untouched.
        SurveyDefinition definition = adapter.resolve(createUseContext(player, pos, face), toolStack);
        SurveyReportData reportData = SurveyReportFactory.create(player.serverLevel(), player, toolStack, definition, pos);

        toolStack.hurtAndBreak(durabilityCost, player, EquipmentSlot.MAINHAND);
        pencilStack.hurtAndBreak(SurveyService.DEEP_SURVEY_PENCIL_COST, player, EquipmentSlot.OFFHAND);
        SurveyInventoryHelper.consumePaper(player);

        ItemStack reportStack = new ItemStack(TDPItems.SURVEY_REPORT.get());
        reportStack.set(TDPDataComponents.SURVEY_REPORT.get(), reportData);
        // The report waits in the state and is not given yet. The anchor is the current position,
        // and the finish time is surveyLockTicks ahead.
        state.start(player.position(), player.level().dimension(), player.level().getGameTime() + TDPConfig.surveyLockTicks(), reportStack);
        player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.surveying"), true);
    }

    private static void finishSurvey(ServerPlayer player, PendingSurveyState state)
    {
        ItemStack reportStack = state.pendingReport();

        if (!reportStack.isEmpty())
        {
            // A copy is handed out, so the stack kept in the state is not the one placed in the
            // inventory or world. If the inventory won't take it, it drops at the player.
            ItemStack copy = reportStack.copy();

            if (!player.getInventory().add(copy))
            {
                player.drop(copy, false);
            }
        }

        state.clear();
        player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.survey_complete"), true);
    }

    /**
     * Builds a main-hand hit at the block's center on the given face, so the adapter resolves the
     * survey as if that block had been clicked.
     */
    private static UseOnContext createUseContext(ServerPlayer player, BlockPos pos, Direction face)
    {
        return new UseOnContext(player, InteractionHand.MAIN_HAND,
            new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }
}
