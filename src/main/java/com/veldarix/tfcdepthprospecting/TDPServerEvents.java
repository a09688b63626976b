/*
 * Game-bus event handlers for the server side of surveying. A datapack reload installs the adapter
 * reload listener, and each datapack sync, including the one a player gets on login, plus the
 * login event itself, sends the active adapters and three feature flags to that player. Each
 * server-side player tick advances any running survey. A main-hand right click on a block lets the
 * survey service claim it as normal prospecting.
 */
package com.veldarix.tfcdepthprospecting;

import com.veldarix.tfcdepthprospecting.network.SyncSurveyAdaptersPayload;
import com.veldarix.tfcdepthprospecting.survey.SurveyAdapterReloadListener;
import com.veldarix.tfcdepthprospecting.survey.SurveyService;
import com.veldarix.tfcdepthprospecting.survey.SurveyToolAdapter;
import com.veldarix.tfcdepthprospecting.survey.SurveyToolAdapterRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class TDPServerEvents {
    private TDPServerEvents() {
    }

    /**
     * Added on every reload so the adapter definitions are rebuilt from the current datapacks.
     */
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener(SurveyAdapterReloadListener.INSTANCE);
    }

    /**
     * The relevant players are the one joining player on login, or every online player after a
     * reload.
     */
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        event.getRelevantPlayers().forEach(TDPServerEvents::syncAdaptersIfSupported);
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncAdaptersIfSupported(player);
        }
    }

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // This event also fires for client players, and survey state lives only on the server.
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            SurveyService.tickPlayer(player);
        }
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand; keeping only the main hand stops a single click from
        // prospecting twice.
        if (event.getEntity().level().isClientSide() || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        // Cancelling with SUCCESS stops the normal block and item use when the survey service took
        // over the click; otherwise vanilla handling goes on.
        if (event.getEntity() instanceof ServerPlayer player
                && SurveyService.tryHandleNormalProspecting(player, event.getPos(), event.getFace())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    // Only sends to clients that have this mod's channel, so vanilla clients can still join.
    private static void syncAdaptersIfSupported(ServerPlayer player) {
        // Built fresh for each player, so it reflects the adapters and config values at the moment
        // it is sent.
        var payload = new SyncSurveyAdaptersPayload(
                SurveyToolAdapterRegistry.activeServerAdapters().stream().map(SurveyToolAdapter::toSynced).toList(),
                TDPConfig.enableReportHighlight(),
                TDPConfig.enableDeepSurvey(),
                TDPConfig.enableMultiMineralScan()
        );
        if (player.connection.hasChannel(payload)) {
            player.connection.send(payload);
        }
    }
}
