/*
 * Game tests that check how config overrides change a survey and its report, using
 * `SurveyService`, `SurveyReportBook` and the survey report item. Each test pushes a scoped set of
 * `TDPConfig` overrides. It then builds a small scene in an empty room, with a stone floor and
 * optionally one ore block. It equips a fake player with a prospecting tool and a charcoal pencil,
 * starts a survey and inspects the pending survey state attached to the player. The override scope
 * closes when each test's try block ends, so the overrides do not leak into other tests in the
 * batch.
 */
package com.veldarix.tfcdepthprospecting.gametest;

import com.veldarix.tfcdepthprospecting.TDPAttachments;
import com.veldarix.tfcdepthprospecting.TDPConfig;
import com.veldarix.tfcdepthprospecting.TDPDataComponents;
import com.veldarix.tfcdepthprospecting.TDPItems;
import com.veldarix.tfcdepthprospecting.TDPTags;
import com.veldarix.tfcdepthprospecting.data.CountMode;
import com.veldarix.tfcdepthprospecting.data.MineralEntry;
import com.veldarix.tfcdepthprospecting.survey.SurveyReportBook;
import com.veldarix.tfcdepthprospecting.survey.SurveyService;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Registers these tests under the mod's namespace. Prefixing is disabled, so `TEMPLATE` is looked
 * up as written, not under a class-name prefix.
 */
@GameTestHolder("tfcdepthprospecting")
@PrefixGameTestTemplate(false)
public final class SurveyConfigGameTests {
    /**
     * Structure-relative position where the player stands and the survey is centred;
     * `helper.absolute` maps it to world coordinates.
     */
    private static final BlockPos CENTER = new BlockPos(32, 32, 32);
    /**
     * A solid block here gives the player something to stand on.
     */
    private static final BlockPos FLOOR = CENTER.below();
    private static final String TEMPLATE = "survey/empty_room";

    /**
     * Each test records the values its `pushTestOverrides` call passes. The third test reads the
     * fourth argument back as the finish delay, and the fifth reads the first back as the
     * durability cost.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_config", timeoutTicks = 120)
    public void include_player_coords_false_omits_player_pos(GameTestHelper helper) {
        // With the third argument false, the report should not record player coordinates. The tool
        // multiplier of 20 and the lock duration of 20 are not checked by this test.
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(
                20,
                CountMode.EXACT,
                false,
                20
        )) {
            helper.setBlock(FLOOR, Blocks.STONE);

            var player = TDPGameTestSupport.makePlayer(helper, CENTER);
            var tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            // Only stone surrounds the centre, yet a report is still expected, so an empty survey
            // must produce a report with no minerals.
            SurveyService.tryStartSurvey(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);

            // The report is read from the pending state right after the survey starts, before any
            // lock ticks pass. This shows it is built at start and held until the survey finishes.
            var report = player.getData(TDPAttachments.PENDING_SURVEY)
                    .pendingReport()
                    .get(TDPDataComponents.SURVEY_REPORT.get());
            helper.assertTrue(report != null, "A report should be generated.");
            helper.assertTrue(report.playerPos().isEmpty(), "Player coordinates should be omitted when the config disables them.");

            var firstPage = SurveyReportBook.createPages(report).get(0).getString();
            // Each label is resolved through `Component.translatable` the same way the page text
            // is. The check therefore tests whether a line is present, not its exact wording.
            helper.assertFalse(firstPage.contains(net.minecraft.network.chat.Component.translatable("tfcdepthprospecting.report.dimension_label").getString()), "Dimension should be hidden when player coordinates are omitted.");
            helper.assertFalse(firstPage.contains(net.minecraft.network.chat.Component.translatable("tfcdepthprospecting.report.center_label").getString()), "Center should be hidden when player coordinates are omitted.");
            helper.assertFalse(firstPage.contains(net.minecraft.network.chat.Component.translatable("tfcdepthprospecting.report.player_pos_label").getString()), "The player position line should not be shown.");
            helper.assertFalse(firstPage.contains(net.minecraft.network.chat.Component.translatable("tfcdepthprospecting.report.mode_label").getString()), "The display mode line should not be shown.");

            var reportStack = new net.minecraft.world.item.ItemStack(TDPItems.SURVEY_REPORT.get());
            reportStack.set(TDPDataComponents.SURVEY_REPORT.get(), report);
            var tooltip = new ArrayList<net.minecraft.network.chat.Component>();
            // Passes null for both the context and the flag arguments.
            TDPItems.SURVEY_REPORT.get().appendHoverText(reportStack, null, tooltip, null);
            // With location details hidden, the tooltip holds exactly one line, for the tool.
            helper.assertValueEqual(tooltip.size(), 1, "Tooltip should only show the tool when location details are hidden.");

            helper.succeed();
        }
    }

    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_config", timeoutTicks = 120)
    public void approximate_mode_snapshots_report_mode(GameTestHelper helper) {
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(
                20,
                CountMode.APPROXIMATE,
                true,
                20
        )) {
            helper.setBlock(FLOOR, Blocks.STONE);
            // One native copper ore block at the survey centre, so the expected exact count is 1.
            helper.setBlock(CENTER, TDPGameTestSupport.block("tfc:ore/normal_native_copper/granite"));

            var player = TDPGameTestSupport.makePlayer(helper, CENTER);
            var tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            SurveyService.tryStartSurvey(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);

            var report = player.getData(TDPAttachments.PENDING_SURVEY)
                    .pendingReport()
                    .get(TDPDataComponents.SURVEY_REPORT.get());

            // The report stores the display mode that was in force when the survey ran, not the
            // current config. A later config change should therefore not alter how an old report
            // reads.
            helper.assertValueEqual(report.displayMode(), CountMode.APPROXIMATE, "The report should snapshot the approximate display mode.");
            helper.assertValueEqual(report.minerals().size(), 1, "The report should still store exact mineral entries.");
            // Approximate mode only changes how counts are shown; `exactCount` keeps the true
            // number.
            helper.assertValueEqual(report.minerals().get(0).exactCount(), 1, "Exact counts should remain available internally.");
            // A count of 1 falls in the lowest bucket, 0 to 9, which reads "Traces". The literal
            // comparison depends on the text resolving to these English words in the test
            // environment.
            helper.assertValueEqual(SurveyReportBook.amountText(report.minerals().get(0), report.displayMode()).getString(), "Traces", "Approximate display should bucket a single block as traces.");

            var firstPage = SurveyReportBook.createPages(report).get(0).getString();
            helper.assertTrue(firstPage.contains(net.minecraft.network.chat.Component.translatable("tfcdepthprospecting.report.dimension_label").getString()), "Dimension should be shown when player coordinates are recorded.");
            helper.assertTrue(firstPage.contains(net.minecraft.network.chat.Component.translatable("tfcdepthprospecting.report.center_label").getString()), "Center should be shown when player coordinates are recorded.");
            // The player position and mode lines stay hidden even when coordinates are recorded.
            // Only dimension and centre appear.
            helper.assertFalse(firstPage.contains(net.minecraft.network.chat.Component.translatable("tfcdepthprospecting.report.player_pos_label").getString()), "The player position line should not be shown.");
            helper.assertFalse(firstPage.contains(net.minecraft.network.chat.Component.translatable("tfcdepthprospecting.report.mode_label").getString()), "The display mode line should not be shown.");

            var reportStack = new net.minecraft.world.item.ItemStack(TDPItems.SURVEY_REPORT.get());
            reportStack.set(TDPDataComponents.SURVEY_REPORT.get(), report);
            var tooltip = new ArrayList<net.minecraft.network.chat.Component>();
            TDPItems.SURVEY_REPORT.get().appendHoverText(reportStack, null, tooltip, null);
            // Three lines are expected: tool, centre and dimension.
            helper.assertValueEqual(tooltip.size(), 3, "Tooltip should show tool, center, and dimension when location details are recorded.");

            helper.succeed();
        }
    }

    /**
     * Pure text checks with no world setup, hence the shorter timeout.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_config", timeoutTicks = 60)
    public void approximate_bucket_thresholds_match_spec(GameTestHelper helper) {
        // Each pair of assertions pins the lowest and highest count of a bucket. The buckets are
        // 0–9 Traces, 10–19 Small, 20–39 Medium, 40–79 Large and 80 or more Very Large. Moving any
        // threshold by one breaks a pair.
        helper.assertValueEqual(SurveyReportBook.amountText(new MineralEntry("test", net.minecraft.network.chat.Component.literal("Test"), 0), CountMode.APPROXIMATE).getString(), "Traces", "Counts below 10 should be traces.");
        helper.assertValueEqual(SurveyReportBook.amountText(new MineralEntry("test", net.minecraft.network.chat.Component.literal("Test"), 9), CountMode.APPROXIMATE).getString(), "Traces", "Counts below 10 should be traces.");
        helper.assertValueEqual(SurveyReportBook.amountText(new MineralEntry("test", net.minecraft.network.chat.Component.literal("Test"), 10), CountMode.APPROXIMATE).getString(), "Small", "Counts below 20 should be small.");
        helper.assertValueEqual(SurveyReportBook.amountText(new MineralEntry("test", net.minecraft.network.chat.Component.literal("Test"), 19), CountMode.APPROXIMATE).getString(), "Small", "Counts below 20 should be small.");
        helper.assertValueEqual(SurveyReportBook.amountText(new MineralEntry("test", net.minecraft.network.chat.Component.literal("Test"), 20), CountMode.APPROXIMATE).getString(), "Medium", "Counts below 40 should be medium.");
        helper.assertValueEqual(SurveyReportBook.amountText(new MineralEntry("test", net.minecraft.network.chat.Component.literal("Test"), 39), CountMode.APPROXIMATE).getString(), "Medium", "Counts below 40 should be medium.");
        helper.assertValueEqual(SurveyReportBook.amountText(new MineralEntry("test", net.minecraft.network.chat.Component.literal("Test"), 40), CountMode.APPROXIMATE).getString(), "Large", "Counts below 80 should be large.");
        helper.assertValueEqual(SurveyReportBook.amountText(new MineralEntry("test", net.minecraft.network.chat.Component.literal("Test"), 79), CountMode.APPROXIMATE).getString(), "Large", "Counts below 80 should be large.");
        // Only the lower edge is checked here, because the top bucket has no upper limit.
        helper.assertValueEqual(SurveyReportBook.amountText(new MineralEntry("test", net.minecraft.network.chat.Component.literal("Test"), 80), CountMode.APPROXIMATE).getString(), "Very Large", "Counts of 80 and above should be very large.");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_config", timeoutTicks = 120)
    public void survey_lock_ticks_override_changes_finish_time(GameTestHelper helper) {
        // The fourth argument is set to 2, so the survey should lock for 2 ticks instead of 20.
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(
                20,
                CountMode.EXACT,
                true,
                2
        )) {
            helper.setBlock(FLOOR, Blocks.STONE);

            var player = TDPGameTestSupport.makePlayer(helper, CENTER);
            var tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            // Game time is captured just before the start. For example, if it reads 1000, the
            // finish tick must be 1002.
            long gameTime = helper.getLevel().getGameTime();
            SurveyService.tryStartSurvey(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);

            var state = player.getData(TDPAttachments.PENDING_SURVEY);
            // The finish tick is stored in the survey state when the survey starts. The check at
            // tick 3 relies on that stored value, since the override scope has closed by then.
            helper.assertValueEqual(state.finishGameTime(), gameTime + 2L, "The finish tick should honor the override.");

            // Tick 3 of the test falls one tick after the 2-tick lock ends, so the survey should
            // have completed. `tickPlayer` is called directly to drive completion.
            helper.runAtTickTime(
                    3L,
                    () -> {
                        SurveyService.tickPlayer(player);
                        helper.assertFalse(state.isActive(), "The survey should finish according to the overridden lock duration.");
                        helper.succeed();
                    }
            );
        }
    }

    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_config", timeoutTicks = 120)
    public void tool_use_multiplier_override_changes_damage_cost(GameTestHelper helper) {
        // The first argument is set to 7, and the test expects it to become the durability cost of
        // one survey.
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(
                7,
                CountMode.EXACT,
                true,
                20
        )) {
            helper.setBlock(FLOOR, Blocks.STONE);

            var player = TDPGameTestSupport.makePlayer(helper, CENTER);
            var tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            SurveyService.tryStartSurvey(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);

            // The damage is checked immediately after the start, while the 20-tick lock is still
            // running. The cost is therefore charged when the survey starts, not when it finishes.
            helper.assertValueEqual(player.getMainHandItem().getDamageValue(), 7, "The configured multiplier should change the tool durability cost.");
            helper.succeed();
        }
    }
}
