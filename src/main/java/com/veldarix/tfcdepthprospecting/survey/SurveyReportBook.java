/*
 * Lays out a survey report as book pages of plain text. Lines are built in order: title, tool,
 * optional dimension and centre, a blank line, then one line per mineral or a single none-found
 * line. Translatable texts are flattened to strings here before the lines are split into pages.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.veldarix.tfcdepthprospecting.data.CountMode;
import com.veldarix.tfcdepthprospecting.data.MineralEntry;
import com.veldarix.tfcdepthprospecting.data.SurveyReportData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class SurveyReportBook {
    private static final int LINES_PER_PAGE = 12;

    private SurveyReportBook() {
    }

    public static List<Component> createPages(SurveyReportData report) {
        final List<String> lines = new ArrayList<>();
        lines.add(Component.translatable("item.tfcdepthprospecting.survey_report").getString());
        lines.add(Component.translatable("tfcdepthprospecting.report.tool_label").getString() + report.toolName());

        if (report.showsLocationDetails()) {
            lines.add(Component.translatable("tfcdepthprospecting.report.dimension_label").getString() + report.dimensionId());
            lines.add(Component.translatable("tfcdepthprospecting.report.center_label").getString()
                    + report.surveyCenter().getX() + ", " + report.surveyCenter().getY() + ", " + report.surveyCenter().getZ());
        }

        lines.add("");
        if (report.minerals().isEmpty()) {
            lines.add(Component.translatable("tfcdepthprospecting.report.none_found").getString());
        } else {
            // Unlike the action bar, ties on count break on the raw mineral key, not the humanized
            // name.
            report.minerals().stream()
                    .sorted(Comparator.comparingInt(MineralEntry::exactCount).reversed().thenComparing(MineralEntry::mineralKey))
                    .forEach(entry -> lines.add(entry.displayName().getString() + ": " + amountText(entry, report.displayMode()).getString()));
        }

        final List<Component> pages = new ArrayList<>();
        for (int i = 0; i < lines.size(); i += LINES_PER_PAGE) {
            final String page = String.join("\n", lines.subList(i, Math.min(lines.size(), i + LINES_PER_PAGE)));
            pages.add(Component.literal(page));
        }

        if (pages.isEmpty()) {
            pages.add(Component.translatable("tfcdepthprospecting.report.none_found"));
        }

        return pages;
    }

    /**
     * EXACT gives the raw count; any other mode shows the amount bucket shared with
     * ProspectSummaryHelper.
     */
    public static Component amountText(MineralEntry entry, CountMode mode) {
        if (mode == CountMode.EXACT) {
            return Component.literal(Integer.toString(entry.exactCount()));
        }
        return ProspectSummaryHelper.amountComponent(entry.exactCount());
    }

    /**
     * Delegates so that reports and the action bar use the same bucket bounds.
     */
    public static String approximateBucketKey(int count) {
        return ProspectSummaryHelper.approximateBucketKey(count);
    }
}
