/*
 * Client-side entry points for the rest of the mod. Synced adapters and feature flags are stored
 * in TDPClientState and the highlight renderer is reset. Report opening goes to the interaction
 * handler, and registerEvents hooks the client listeners onto the game bus.
 */
package com.veldarix.tfcdepthprospecting.client;

import com.veldarix.tfcdepthprospecting.data.SurveyReportData;
import com.veldarix.tfcdepthprospecting.data.SyncedSurveyToolAdapter;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

public final class TDPClient {
    private TDPClient() {
    }

    public static void receiveSyncedAdapters(
        List<SyncedSurveyToolAdapter> adapters,
        boolean enableHighlight,
        boolean enableDeepSurvey,
        boolean enableMultiMineralScan
    ) {
        TDPClientState.receiveSyncedAdapters(
            adapters,
            enableHighlight,
            enableDeepSurvey,
            enableMultiMineralScan
        );
        // Reset after the new state is stored so the renderer starts again against the new
        // adapters and flags.
        TDPHighlightRenderer.reset();
    }

    /**
     * The stack is not used; only the report is passed on.
     */
    public static void openReport(ItemStack stack, SurveyReportData report) {
        TDPClientInteractionHandler.openReport(report);
    }

    public static void registerEvents() {
        NeoForge.EVENT_BUS.addListener(TDPClientInteractionHandler::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(TDPHighlightRenderer::onClientTick);
        NeoForge.EVENT_BUS.addListener(TDPHighlightRenderer::onRenderLevel);
    }
}
