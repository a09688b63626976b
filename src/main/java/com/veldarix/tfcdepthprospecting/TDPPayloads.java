/*
 * Declares the mod's two network payloads and their handlers under protocol version "1". A survey
 * confirmation is handled only when it arrives at the server, where it is passed to the survey
 * service; the adapter sync goes only from server to client and lands in the client bridge. Both
 * handlers move their work onto the main thread before touching game state.
 */
package com.veldarix.tfcdepthprospecting;

import com.veldarix.tfcdepthprospecting.network.ConfirmSurveyPayload;
import com.veldarix.tfcdepthprospecting.network.SyncSurveyAdaptersPayload;
import com.veldarix.tfcdepthprospecting.survey.SurveyService;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.DirectionalPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class TDPPayloads {
    private TDPPayloads() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string for these payloads to be accepted.
        PayloadRegistrar registrar = event.registrar("1");

        // Registered in both directions but the client-side handler does nothing, so only
        // confirmations received by the server have any effect.
        registrar.playBidirectional(
                ConfirmSurveyPayload.TYPE,
                ConfirmSurveyPayload.STREAM_CODEC,
                new DirectionalPayloadHandler<>(
                        (payload, context) -> {
                        },
                        (payload, context) -> context.enqueueWork(() -> {
                            // The pattern check also skips any context without a server player
                            // instead of throwing.
                            if (context.player() instanceof ServerPlayer player) {
                                SurveyService.tryConfirmSurvey(player, payload.pos(), payload.face());
                            }
                        })
                )
        );

        // commonToClient lets only the server send this payload; the bridge call it makes is a
        // no-op outside the client dist.
        registrar.commonToClient(
                SyncSurveyAdaptersPayload.TYPE,
                SyncSurveyAdaptersPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> TDPClientAccess.receiveSyncedAdapters(
                        payload.adapters(),
                        payload.highlightEnabled(),
                        payload.deepSurveyEnabled(),
                        payload.multiMineralScanEnabled()
                ))
        );
    }
}
