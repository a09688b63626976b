/*
 * Counts the minerals in a survey box and formats those counts. scan walks every position in the
 * definition's inclusive box and normalises each block to its representative. It keeps the blocks
 * in the prospect tag, groups them by mineral key and sorts the result. The summary builder and
 * count helpers then turn these entries into action-bar text, amount buckets and ProspectResult
 * levels.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.veldarix.tfcdepthprospecting.TDPUtil;
import com.veldarix.tfcdepthprospecting.data.CountMode;
import com.veldarix.tfcdepthprospecting.data.MineralEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dries007.tfc.common.items.PropickItem;
import net.dries007.tfc.common.items.ProspectResult;
import net.dries007.tfc.util.Helpers;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class ProspectSummaryHelper {
    /**
     * The most minerals named in the action bar; any others are folded into one extra-count part.
     */
    public static final int ACTION_BAR_LIMIT = 3;

    private ProspectSummaryHelper() {
    }

    public static ScanResults scan(Level level, SurveyDefinition definition) {
        final TagKey<Block> tag = SurveyScanHelper.blockTag(definition.prospectTagId());
        final Map<String, Integer> mineralCounts = new HashMap<>();
        final Map<String, Block> representativeBlocks = new HashMap<>();

        // Every position is read, so the cost grows with the box's volume. betweenClosed hands
        // back a reused mutable position, so cursor must not be stored.
        for (BlockPos cursor : BlockPos.betweenClosed(definition.minPos(), definition.maxPos())) {
            final Block block = PropickItem.getRepresentative(level.getBlockState(cursor).getBlock());
            if (!Helpers.isBlock(block, tag)) {
                continue;
            }

            // Blocks with a null or empty key are skipped.
            final String mineralKey = SurveyMinerals.keyForBlock(block);
            if (mineralKey == null || mineralKey.isEmpty()) {
                continue;
            }

            // Each matching block adds one to its key. The first block seen for a key becomes that
            // mineral's representative, so the choice depends on iteration order when one key
            // covers several blocks.
            mineralCounts.merge(mineralKey, 1, Integer::sum);
            representativeBlocks.putIfAbsent(mineralKey, block);
        }

        // Sorts by count (highest first), then by humanized name, then by raw key, so ties come
        // out the same on every run. For example, copper 12 and tin 12 are ordered by their
        // humanized names.
        final List<MineralEntry> minerals = mineralCounts.entrySet()
                .stream()
                .map(entry -> new MineralEntry(entry.getKey(), SurveyMinerals.displayName(entry.getKey()), entry.getValue()))
                .sorted(Comparator.comparingInt(MineralEntry::exactCount).reversed()
                        .thenComparing(entry -> displaySortKey(entry.mineralKey()))
                        .thenComparing(MineralEntry::mineralKey))
                .toList();

        // dominantBlock is null exactly when no mineral was found.
        final Block dominantBlock = minerals.isEmpty() ? null : representativeBlocks.get(minerals.getFirst().mineralKey());
        return new ScanResults(minerals, dominantBlock);
    }

    /**
     * Each shown entry reads name(count). With five minerals the bar shows three parts plus an
     * extra-count part of 2, joined by " | " after the prefix and a space. An empty list falls
     * back to the NOTHING text with a null block.
     */
    public static Component buildSummaryActionBar(List<MineralEntry> minerals, CountMode countMode) {
        if (minerals.isEmpty()) {
            return ProspectResult.NOTHING.getText(null);
        }

        final List<Component> parts = new ArrayList<>();
        final int displayCount = Math.min(ACTION_BAR_LIMIT, minerals.size());
        for (int index = 0; index < displayCount; index++) {
            final MineralEntry entry = minerals.get(index);
            parts.add(entry.displayName()
                    .copy()
                    .append(Component.literal("("))
                    .append(countComponent(entry.exactCount(), countMode))
                    .append(Component.literal(")")));
        }

        final int remaining = minerals.size() - displayCount;
        if (remaining > 0) {
            parts.add(Component.translatable("tfcdepthprospecting.summary.extra_count", remaining));
        }

        MutableComponent message = Component.translatable("tfcdepthprospecting.summary.prefix").append(Component.literal(" "));
        for (int index = 0; index < parts.size(); index++) {
            if (index > 0) {
                message = message.append(Component.literal(" | "));
            }
            message = message.append(parts.get(index));
        }
        return message;
    }

    /**
     * EXACT shows the raw number; every other mode shows the bucket name.
     */
    public static Component countComponent(int exactCount, CountMode countMode) {
        if (countMode == CountMode.EXACT) {
            return Component.literal(Integer.toString(exactCount));
        }
        return amountComponent(exactCount);
    }

    public static Component amountComponent(int exactCount) {
        return Component.translatable("tfcdepthprospecting.amount." + approximateBucketKey(exactCount));
    }

    /**
     * Buckets are 0–9 traces, 10–19 small, 20–39 medium, 40–79 large, and 80 or more very_large;
     * e.g. 40 gives large. prospectResultForCount uses the same bounds, so change both together.
     */
    public static String approximateBucketKey(int count) {
        return count < 10 ? "traces" : count < 20 ? "small" : count < 40 ? "medium" : count < 80 ? "large" : "very_large";
    }

    public static ProspectResult prospectResultForCount(int count) {
        return count < 10 ? ProspectResult.TRACES
                : count < 20 ? ProspectResult.SMALL
                : count < 40 ? ProspectResult.MEDIUM
                : count < 80 ? ProspectResult.LARGE : ProspectResult.VERY_LARGE;
    }

    private static String displaySortKey(String mineralKey) {
        return TDPUtil.humanize(mineralKey);
    }

    /**
     * Holds the sorted entries and the first entry's representative block, which is null when the
     * list is empty.
     */
    public record ScanResults(List<MineralEntry> minerals, Block dominantBlock) {
    }
}
