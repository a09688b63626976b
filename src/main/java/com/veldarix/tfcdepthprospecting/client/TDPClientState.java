/*
 * Holds the client's copy of server-synced survey tool adapters and feature flags in static
 * fields, and matches a held item against those adapters. receiveSyncedAdapters replaces all of it
 * at once. clearSession restores the defaults of no adapters and every flag on.
 * findBestSyncedAdapter picks the highest-priority adapter whose tool tag the stack has.
 */
package com.veldarix.tfcdepthprospecting.client;

import com.veldarix.tfcdepthprospecting.data.SyncedSurveyToolAdapter;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

final class TDPClientState {
    /**
     * Empty until the first sync, so no stack matches before then.
     */
    private static List<SyncedSurveyToolAdapter> syncedAdapters = List.of();
    /**
     * The flags read as true until the server sends its values.
     */
    private static boolean reportHighlightEnabled = true;
    private static boolean deepSurveyEnabled = true;
    private static boolean multiMineralScanEnabled = true;

    private TDPClientState() {
    }

    static void receiveSyncedAdapters(
        List<SyncedSurveyToolAdapter> adapters,
        boolean enableHighlight,
        boolean enableDeepSurvey,
        boolean enableMultiMineralScan
    ) {
        // Stored highest priority first; toList() gives an unmodifiable list.
        syncedAdapters = adapters.stream()
            .sorted(Comparator.comparingInt(SyncedSurveyToolAdapter::priority).reversed())
            .toList();
        reportHighlightEnabled = enableHighlight;
        deepSurveyEnabled = enableDeepSurvey;
        multiMineralScanEnabled = enableMultiMineralScan;
    }

    static void clearSession() {
        syncedAdapters = List.of();
        reportHighlightEnabled = true;
        deepSurveyEnabled = true;
        multiMineralScanEnabled = true;
    }

    static boolean reportHighlightEnabled() {
        return reportHighlightEnabled;
    }

    static boolean deepSurveyEnabled() {
        return deepSurveyEnabled;
    }

    static boolean multiMineralScanEnabled() {
        return multiMineralScanEnabled;
    }

    /**
     * Keeps the adapters whose tool tag the stack has and sorts them by priority, descending.
     * Example: matches with priorities 5 and 3 return the 5 adapter; 5 and 5 return a tie with no
     * adapter; no match returns no adapter and no tie.
     */
    static MatchResult findBestSyncedAdapter(ItemStack stack) {
        List<SyncedSurveyToolAdapter> matches = syncedAdapters.stream()
            .filter(adapter -> stack.is(TagKey.create(Registries.ITEM, adapter.toolTagId())))
            .sorted(Comparator.comparingInt(SyncedSurveyToolAdapter::priority).reversed())
            .toList();

        if (matches.isEmpty()) {
            return new MatchResult(null, false);
        }
        // Two top matches with equal priority are ambiguous
        if (matches.size() > 1 && matches.get(0).priority() == matches.get(1).priority()) {
            return new MatchResult(null, true);
        }
        return new MatchResult(matches.get(0), false);
    }

    /**
     * adapter is null both on no match and on a tie; tie tells the two apart.
     */
    record MatchResult(SyncedSurveyToolAdapter adapter, boolean tie) {
    }
}
