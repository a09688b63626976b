/*
 * Handles the client side of a deep survey: it opens a survey report as a read-only book, and
 * turns a sneaking right-click on a block into a confirmation dialog. The right-click path runs a
 * chain of early-return checks: client side, main hand, no open screen, feature enabled, sneaking,
 * a charcoal pencil in the offhand with durability left, paper carried, and one matching adapter.
 * Only then does it cancel the normal interaction. On confirm it sends the clicked position and
 * face to the server, and nothing is consumed here.
 */
package com.veldarix.tfcdepthprospecting.client;

import com.veldarix.tfcdepthprospecting.TDPItems;
import com.veldarix.tfcdepthprospecting.data.SurveyReportData;
import com.veldarix.tfcdepthprospecting.network.ConfirmSurveyPayload;
import com.veldarix.tfcdepthprospecting.survey.SurveyReportBook;
import com.veldarix.tfcdepthprospecting.survey.SurveyService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

final class TDPClientInteractionHandler {
    private TDPClientInteractionHandler() {
    }

    /**
     * Replaces whatever screen is open with a book view built from the report's pages.
     */
    static void openReport(SurveyReportData report) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(new BookViewScreen(new BookViewScreen.BookAccess(SurveyReportBook.createPages(report))));
    }

    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires on both logical sides, and only the client shows the dialog.
        if (!event.getEntity().level().isClientSide()) {
            return;
        }

        // The event can fire once per hand, so only the main-hand pass goes on.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen != null || !TDPClientState.deepSurveyEnabled()) {
            return;
        }

        Player player = event.getEntity();
        if (!player.isShiftKeyDown()) {
            return;
        }

        ItemStack pencilStack = player.getOffhandItem();
        if (!pencilStack.is(TDPItems.CHARCOAL_PENCIL.get()) || !hasEnoughDurability(pencilStack, SurveyService.DEEP_SURVEY_PENCIL_COST) || !hasPaper(player)) {
            return;
        }

        TDPClientState.MatchResult match = TDPClientState.findBestSyncedAdapter(player.getMainHandItem());
        // A tie still cancels the click, so the block reacts to nothing, and an action-bar message
        // explains why.
        if (match.tie()) {
            player.displayClientMessage(Component.translatable("tfcdepthprospecting.message.adapter_conflict"), true);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        // With no adapter the event is left alone, and the normal block interaction goes ahead.
        if (match.adapter() == null) {
            return;
        }

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // The callback closes the dialog before anything else, and it sends the payload only when
        // the player chose yes.
        minecraft.setScreen(new ConfirmScreen(confirmed -> {
            minecraft.setScreen(null);
            if (confirmed) {
                PacketDistributor.sendToServer(new ConfirmSurveyPayload(event.getPos(), event.getFace()));
            }
        }, Component.translatable("tfcdepthprospecting.confirm.title"), Component.translatable("tfcdepthprospecting.confirm.message")));
    }

    private static boolean hasPaper(Player player) {
        // Every container slot counts, and one sheet of paper anywhere is enough.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(Items.PAPER)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasEnoughDurability(ItemStack stack, int cost) {
        if (!stack.isDamageableItem()) {
            return true;
        }
        // For example, with max damage 64 and cost 4, a damage of 60 passes (64 ≤ 64) but 61
        // fails.
        return stack.getDamageValue() + cost <= stack.getMaxDamage();
    }
}
