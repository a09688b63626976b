/*
 * Runs in-world game tests of the survey flow. Each test builds a small scene in an empty
 * structure and gives a test player a tool, an offhand item and paper. It then calls SurveyService
 * to start or confirm a survey and checks the player's PENDING_SURVEY attachment, inventory and
 * item damage. Every test wraps its work in TDPConfig.pushTestOverrides so lock length and costs
 * are fixed values. Block placement uses structure-relative positions, while SurveyService
 * receives world positions from TDPGameTestSupport.absolute. Tests that need later ticks schedule
 * checks with runAtTickTime and call SurveyService.tickPlayer by hand.
 */
package com.veldarix.tfcdepthprospecting.gametest;

import com.veldarix.tfcdepthprospecting.TDPAttachments;
import com.veldarix.tfcdepthprospecting.TDPConfig;
import com.veldarix.tfcdepthprospecting.TDPDataComponents;
import com.veldarix.tfcdepthprospecting.TDPItems;
import com.veldarix.tfcdepthprospecting.TDPTags;
import com.veldarix.tfcdepthprospecting.data.CountMode;
import com.veldarix.tfcdepthprospecting.data.MineralEntry;
import com.veldarix.tfcdepthprospecting.data.PendingSurveyState;
import com.veldarix.tfcdepthprospecting.data.SurveyReportData;
import com.veldarix.tfcdepthprospecting.survey.SurveyService;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Registers the tests under the mod id. With template prefixing turned off, the template name in
 * each GameTest annotation is used as given rather than prefixed with the class name.
 */
@GameTestHolder("tfcdepthprospecting")
@PrefixGameTestTemplate(false)
public final class SurveyFlowGameTests {
    /**
     * Center of the test scene in structure-relative coordinates; the test player is created here
     * and every survey is aimed at it.
     */
    private static final BlockPos CENTER = new BlockPos(32, 32, 32);
    /**
     * Stone is set directly below CENTER in each test, giving the player a block to stand on.
     */
    private static final BlockPos FLOOR = CENTER.below();
    private static final String TEMPLATE = "survey/empty_room";

    /**
     * Each test loads the survey/empty_room structure from the mod namespace and runs in the
     * survey_flow batch. This test passes in the same tick it starts, well inside the 240-tick
     * limit.
     */
    @GameTest(template = "survey/empty_room", templateNamespace = "tfcdepthprospecting", batch = "survey_flow", timeoutTicks = 240)
    public void start_consumes_resources_and_queues_report(GameTestHelper helper) {
        // The trailing 20 is the lock duration in ticks, which the finish-time check reads back.
        // The leading 20 matches the propick damage asserted below. The overrides are closed when
        // the try block exits.
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            Item tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            // Loadout arguments are the tool and its starting damage, the offhand item and its
            // damage, the paper count and the sneaking flag. Two sheets are given so exactly one
            // should remain after a start.
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 2, true);

            // SurveyService works in world coordinates, so the relative center is converted before
            // the call and reused to check the report's stored center.
            BlockPos clickPos = TDPGameTestSupport.absolute(helper, CENTER);
            SurveyService.tryStartSurvey(player, clickPos, Direction.UP);

            PendingSurveyState state = player.getData(TDPAttachments.PENDING_SURVEY);
            helper.assertTrue(state.isActive(), "The survey should have started.");
            // finishGameTime minus the current game time is the lock length. No tick passes
            // between the start and this check, so with the override of 20 the difference should
            // be exactly 20.
            helper.assertValueEqual(state.finishGameTime() - helper.getLevel().getGameTime(), 20L,
                    "The lock duration should come from the test override.");
            helper.assertValueEqual(TDPGameTestSupport.countInventoryItem(player, Items.PAPER), 1,
                    "One paper should have been consumed.");
            helper.assertValueEqual(player.getMainHandItem().getDamageValue(), 20,
                    "The propick should take the configured durability cost.");
            // The pencil starts at damage 0, so its damage value after one start equals the cost
            // taken.
            helper.assertValueEqual(player.getOffhandItem().getDamageValue(), 9,
                    "The charcoal pencil should lose exactly nine durability.");

            // The report is a data component on the pending report held in the attachment, so it
            // exists as soon as the start succeeds, before the lock ends.
            SurveyReportData report = state.pendingReport().get(TDPDataComponents.SURVEY_REPORT.get());
            helper.assertTrue(report != null, "The pending report should be generated immediately.");
            helper.assertValueEqual(report.surveyCenter(), clickPos, "The report should store the clicked survey position.");
            // Adapter and tag ids are compared as strings, so renaming either registered id makes
            // these checks fail.
            helper.assertValueEqual(report.adapterId().toString(), "tfcdepthprospecting:builtin/propick",
                    "The builtin propick adapter should be used.");
            helper.assertValueEqual(report.prospectTagId(), "tfc:prospectable",
                    "The propick report should target the TFC prospectable tag.");
            helper.succeed();
        }
    }

    @GameTest(template = "survey/empty_room", templateNamespace = "tfcdepthprospecting", batch = "survey_flow", timeoutTicks = 240)
    public void lock_holds_player_and_finishes_report(GameTestHelper helper) {
        // The lock is shortened to 2 ticks so the check scheduled at tick 3 falls after it ends.
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 2)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            // An ore block at the center gives the scan a mineral to find.
            helper.setBlock(CENTER, TDPGameTestSupport.block("tfc:ore/normal_native_copper/granite"));
            ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            Item tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            // Only one sheet is given. Delivery is checked by the report item's type, not by the
            // remaining paper.
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            BlockPos clickPos = TDPGameTestSupport.absolute(helper, CENTER);
            SurveyService.tryStartSurvey(player, clickPos, Direction.UP);

            // Move the player away while locked and expect the tick to snap them back to the anchor.
            BlockPos anchor = player.blockPosition();
            // Tick 1 falls inside the 2-tick lock. The player is moved 4.5 blocks along x and z
            // and 1 block up. tickPlayer is called right after the move, and the block position
            // must equal the anchor again.
            helper.runAtTickTime(1L, () -> {
                player.teleportTo(helper.getLevel(),
                        anchor.getX() + 4.5D,
                        anchor.getY() + 1.0D,
                        anchor.getZ() + 4.5D,
                        0.0F,
                        0.0F);
                SurveyService.tickPlayer(player);
                helper.assertValueEqual(player.blockPosition(), anchor,
                        "The player should be snapped back to the survey anchor while locked.");
            });

            // By tick 3 the game time is past the finish time stored at start, so this tickPlayer
            // call should end the lock and deliver the report. succeed is only called here, so the
            // test passes only once this lambda runs without a failed assertion.
            helper.runAtTickTime(3L, () -> {
                SurveyService.tickPlayer(player);

                PendingSurveyState state = player.getData(TDPAttachments.PENDING_SURVEY);
                helper.assertFalse(state.isActive(), "The survey lock should clear after the configured duration.");
                TDPGameTestSupport.assertInventoryContains(player, TDPItems.SURVEY_REPORT.get(),
                        "The finished survey report should be delivered to the player's inventory.");
                helper.succeed();
            });
        }
    }

    @GameTest(template = "survey/empty_room", templateNamespace = "tfcdepthprospecting", batch = "survey_flow", timeoutTicks = 120)
    public void missing_paper_blocks_start(GameTestHelper helper) {
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            Item tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            // The loadout has no paper, so the start must be rejected before any cost is taken.
            // Every check below expects the untouched starting values.
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 0, true);

            SurveyService.tryStartSurvey(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);

            PendingSurveyState state = player.getData(TDPAttachments.PENDING_SURVEY);
            helper.assertFalse(state.isActive(), "A survey should not start without paper.");
            helper.assertValueEqual(TDPGameTestSupport.countInventoryItem(player, Items.PAPER), 0,
                    "Paper should not be consumed when the start is rejected.");
            helper.assertValueEqual(player.getMainHandItem().getDamageValue(), 0,
                    "The tool should not be damaged when the start is rejected.");
            helper.assertValueEqual(player.getOffhandItem().getDamageValue(), 0,
                    "The charcoal pencil should not be damaged when the start is rejected.");
            helper.succeed();
        }
    }

    @GameTest(template = "survey/empty_room", templateNamespace = "tfcdepthprospecting", batch = "survey_flow", timeoutTicks = 120)
    public void wrong_offhand_or_not_shifting_blocks_start(GameTestHelper helper) {
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            Item tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);

            // First attempt: a stick in the offhand, with sneaking on and one sheet of paper, so
            // only the offhand item is wrong.
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, Items.STICK, 0, 1, true);
            SurveyService.tryStartSurvey(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);
            helper.assertFalse(player.getData(TDPAttachments.PENDING_SURVEY).isActive(),
                    "A wrong offhand item should block the survey.");

            // Second attempt re-equips the pencil with sneaking off. Only the sneaking flag
            // separates this loadout from one that starts a survey.
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, false);
            SurveyService.tryStartSurvey(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);
            helper.assertFalse(player.getData(TDPAttachments.PENDING_SURVEY).isActive(),
                    "Not sneaking should block the survey.");
            helper.succeed();
        }
    }

    @GameTest(template = "survey/empty_room", templateNamespace = "tfcdepthprospecting", batch = "survey_flow", timeoutTicks = 120)
    public void confirm_path_starts_without_requiring_shift_after_prompt(GameTestHelper helper) {
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            Item tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            // Sneaking is off, which blocks tryStartSurvey as the previous test shows. The confirm
            // entry point must accept it anyway.
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, false);

            BlockPos clickPos = TDPGameTestSupport.absolute(helper, CENTER);
            SurveyService.tryConfirmSurvey(player, clickPos, Direction.UP);

            PendingSurveyState state = player.getData(TDPAttachments.PENDING_SURVEY);
            helper.assertTrue(state.isActive(), "A confirmed survey should start even if the player is no longer holding shift.");
            helper.assertValueEqual(player.getMainHandItem().getDamageValue(), 20,
                    "The confirmed survey should still consume tool durability.");
            helper.assertValueEqual(player.getOffhandItem().getDamageValue(), 9,
                    "The confirmed survey should still consume nine pencil durability.");
            // One sheet was given and one is spent, leaving zero.
            helper.assertValueEqual(TDPGameTestSupport.countInventoryItem(player, Items.PAPER), 0,
                    "The confirmed survey should still consume one sheet of paper.");
            helper.succeed();
        }
    }

    @GameTest(template = "survey/empty_room", templateNamespace = "tfcdepthprospecting", batch = "survey_flow", timeoutTicks = 120)
    public void tool_too_damaged_blocks_start(GameTestHelper helper) {
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            Item tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            // Damage is set one below the maximum, leaving a single point of durability. For
            // example, with a maximum of 100 the stack gets damage 99, far short of the 20 a start
            // takes in the tests above. Math.max keeps the value at 0 for an item whose maximum
            // damage is 0.
            int tooDamaged = Math.max(0, new ItemStack(tool).getMaxDamage() - 1);
            TDPGameTestSupport.equipSurveyLoadout(player, tool, tooDamaged, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            SurveyService.tryStartSurvey(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);

            PendingSurveyState state = player.getData(TDPAttachments.PENDING_SURVEY);
            helper.assertFalse(state.isActive(), "A damaged tool should block the survey start.");
            // The damage must be exactly the starting value, so even a partial charge before the
            // rejection fails this check.
            helper.assertValueEqual(player.getMainHandItem().getDamageValue(), tooDamaged,
                    "The failed start should not consume additional tool durability.");
            helper.assertValueEqual(TDPGameTestSupport.countInventoryItem(player, Items.PAPER), 1,
                    "Paper should not be consumed when the tool is too damaged.");
            helper.succeed();
        }
    }

    @GameTest(template = "survey/empty_room", templateNamespace = "tfcdepthprospecting", batch = "survey_flow", timeoutTicks = 120)
    public void already_surveying_blocks_second_start(GameTestHelper helper) {
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            helper.setBlock(CENTER, TDPGameTestSupport.block("tfc:ore/normal_native_copper/granite"));
            ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            Item tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            // Two sheets are given so a second start would still have paper. A rejection must then
            // come from the active survey rather than from a missing sheet.
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 2, true);

            BlockPos clickPos = TDPGameTestSupport.absolute(helper, CENTER);
            SurveyService.tryStartSurvey(player, clickPos, Direction.UP);

            PendingSurveyState state = player.getData(TDPAttachments.PENDING_SURVEY);
            helper.assertTrue(state.isActive(), "The first survey should have started.");
            // Snapshot the first start's finish tick and its costs so the second attempt can be
            // compared against them.
            long finishGameTime = state.finishGameTime();
            int paperAfterFirstStart = TDPGameTestSupport.countInventoryItem(player, Items.PAPER);
            int toolDamageAfterFirstStart = player.getMainHandItem().getDamageValue();
            int pencilDamageAfterFirstStart = player.getOffhandItem().getDamageValue();

            SurveyService.tryStartSurvey(player, clickPos, Direction.UP);

            helper.assertTrue(state.isActive(), "The second attempt should not cancel the active survey.");
            // An unchanged finish tick shows the second attempt neither restarted nor extended the
            // lock.
            helper.assertValueEqual(state.finishGameTime(), finishGameTime,
                    "The active survey should keep its original finish tick.");
            helper.assertValueEqual(TDPGameTestSupport.countInventoryItem(player, Items.PAPER), paperAfterFirstStart,
                    "The second attempt should not consume extra paper.");
            helper.assertValueEqual(player.getMainHandItem().getDamageValue(), toolDamageAfterFirstStart,
                    "The second attempt should not consume extra tool durability.");
            helper.assertValueEqual(player.getOffhandItem().getDamageValue(), pencilDamageAfterFirstStart,
                    "The second attempt should not consume extra pencil durability.");
            helper.succeed();
        }
    }

    @GameTest(template = "survey/empty_room", templateNamespace = "tfcdepthprospecting", batch = "survey_flow", timeoutTicks = 120)
    public void report_contains_expected_minerals_and_counts(GameTestHelper helper) {
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            // Two copper ores sit 2 and 1 blocks west of the center. Three gold ores run along x
            // 32 to 34, one block south of it. With EXACT counting the report should list 2 copper
            // and 3 gold.
            helper.setBlock(new BlockPos(30, 32, 32), TDPGameTestSupport.block("tfc:ore/normal_native_copper/granite"));
            helper.setBlock(new BlockPos(31, 32, 32), TDPGameTestSupport.block("tfc:ore/normal_native_copper/granite"));
            helper.setBlock(new BlockPos(32, 32, 33), TDPGameTestSupport.block("tfc:ore/normal_native_gold/granite"));
            helper.setBlock(new BlockPos(33, 32, 33), TDPGameTestSupport.block("tfc:ore/normal_native_gold/granite"));
            helper.setBlock(new BlockPos(34, 32, 33), TDPGameTestSupport.block("tfc:ore/normal_native_gold/granite"));

            ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            Item tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            BlockPos clickPos = TDPGameTestSupport.absolute(helper, CENTER);
            // Game time is read just before the start. The start runs in the same tick, so the
            // report's creation tick should equal this value.
            long gameTime = helper.getLevel().getGameTime();
            SurveyService.tryStartSurvey(player, clickPos, Direction.UP);

            SurveyReportData report = player.getData(TDPAttachments.PENDING_SURVEY).pendingReport().get(TDPDataComponents.SURVEY_REPORT.get());
            helper.assertTrue(report != null, "A report should be generated immediately.");
            helper.assertValueEqual(report.createdGameTime(), gameTime, "The report should record the creation tick.");
            helper.assertValueEqual(report.surveyCenter(), clickPos, "The report should record the clicked center.");
            helper.assertValueEqual(report.adapterId().toString(), "tfcdepthprospecting:builtin/propick",
                    "The builtin propick adapter should produce the report.");
            helper.assertValueEqual(report.prospectTagId(), "tfc:prospectable",
                    "The propick report should target the TFC prospectable tag.");
            // playerPos is an Optional. orElseThrow makes the test fail with an exception if the
            // report left it empty.
            helper.assertValueEqual(report.playerPos().orElseThrow(), player.blockPosition(),
                    "The report should include the player's position.");

            // Collectors.toMap throws on a duplicate mineralKey, so the report must hold one entry
            // per mineral. A missing key makes get return null, which fails the equality check.
            Map<String, Integer> counts = report.minerals().stream()
                    .collect(Collectors.toMap(MineralEntry::mineralKey, MineralEntry::exactCount));
            helper.assertValueEqual(counts.get("native_copper"), 2, "The report should count all native copper blocks in the scan range.");
            // The gold count must be 3 even though the third ore lies two blocks out along x, so
            // the scan range must reach at least that far.
            helper.assertValueEqual(counts.get("native_gold"), 3, "The report should count all native gold blocks in the scan range.");
            helper.succeed();
        }
    }
}
