/*
 * Game tests that check the prospecting extensions against a live server level: starting a deep
 * survey with a charcoal pencil, the multi-mineral summary that can replace normal prospecting,
 * and how pencil marks are stored and turned into a centre block. Tests that touch survey
 * behaviour wrap their body in TDPConfig.pushTestOverrides inside try-with-resources, so the
 * overrides are removed even when an assertion throws. Each world test places blocks relative to
 * the empty room template, creates a player through TDPGameTestSupport, equips a loadout and then
 * calls SurveyService or the pencil item directly. The geometry and summary tests call the helpers
 * with fixed inputs and compare their results to hand-computed values.
 */
package com.veldarix.tfcdepthprospecting.gametest;

import com.veldarix.tfcdepthprospecting.TDPAttachments;
import com.veldarix.tfcdepthprospecting.TDPConfig;
import com.veldarix.tfcdepthprospecting.TDPDataComponents;
import com.veldarix.tfcdepthprospecting.TDPItems;
import com.veldarix.tfcdepthprospecting.data.CountMode;
import com.veldarix.tfcdepthprospecting.data.MineralEntry;
import com.veldarix.tfcdepthprospecting.data.PencilMarkData;
import com.veldarix.tfcdepthprospecting.item.CharcoalPencilItem;
import com.veldarix.tfcdepthprospecting.survey.PencilGeometryHelper;
import com.veldarix.tfcdepthprospecting.survey.ProspectSummaryHelper;
import com.veldarix.tfcdepthprospecting.survey.SurveyDefinition;
import com.veldarix.tfcdepthprospecting.survey.SurveyScanHelper;
import com.veldarix.tfcdepthprospecting.survey.SurveyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Registers every test below under this mod id, and turns off the class-name prefix so TEMPLATE
 * resolves as written.
 */
@GameTestHolder("tfcdepthprospecting")
@PrefixGameTestTemplate(false)
public final class ProspectingExtensionGameTests {
    /**
     * Structure-relative position where the player stands and where most clicks land.
     */
    private static final BlockPos CENTER = new BlockPos(32, 32, 32);
    /**
     * Stone goes here so the player at CENTER has a solid block beneath them.
     */
    private static final BlockPos FLOOR = CENTER.below();
    private static final String TEMPLATE = "survey/empty_room";
    /**
     * Dimension id stored on the PencilMarkData records the geometry tests build directly, without
     * placing any marks in a world.
     */
    private static final ResourceLocation TEST_DIMENSION = ResourceLocation.withDefaultNamespace("overworld");

    /**
     * The pencil starts at damage 0, so a reading of 9 afterwards shows the survey charged exactly
     * nine durability on success.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 120)
    public void deep_survey_consumes_nine_pencil_durability(final GameTestHelper helper) {
        // Argument order follows TDPConfig.pushTestOverrides; the other survey tests change only
        // the sixth or seventh argument from these values.
        try (var ignored = TDPConfig.pushTestOverrides(
                20,
                CountMode.EXACT,
                true,
                20,
                null,
                true,
                true,
                CountMode.APPROXIMATE)) {
            helper.setBlock(FLOOR, Blocks.STONE);

            final ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            final Item tool = tfcRedSteelPropick();
            // A fresh charcoal pencil goes in the offhand at damage 0; the assertions below read
            // it back from the offhand.
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            // Clicks the top face of CENTER as a world position, because the service works on
            // level coordinates rather than template-relative ones.
            SurveyService.tryStartSurvey(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);

            helper.assertTrue(player.getData(TDPAttachments.PENDING_SURVEY).isActive(), "The survey should start with a fresh charcoal pencil.");
            // Reading 9 proves the cost was charged once; a second charge would show 18.
            helper.assertValueEqual(player.getOffhandItem().getDamageValue(), 9, "A deep survey should consume nine pencil durability.");
            helper.succeed();
        }
    }

    /**
     * Boundary case one step below the cost: the pencil has eight durability left.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 120)
    public void pencil_too_worn_blocks_deep_survey(final GameTestHelper helper) {
        try (var ignored = TDPConfig.pushTestOverrides(
                20,
                CountMode.EXACT,
                true,
                20,
                null,
                true,
                true,
                CountMode.APPROXIMATE)) {
            helper.setBlock(FLOOR, Blocks.STONE);

            final ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            final Item tool = tfcRedSteelPropick();
            // Remaining durability is maxDamage - damage, so setting damage to maxDamage - 8
            // leaves 8, one less than the nine a deep survey needs.
            final int tooDamaged = new ItemStack(TDPItems.CHARCOAL_PENCIL.get()).getMaxDamage() - 8;
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), tooDamaged, 1, true);

            SurveyService.tryStartSurvey(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);

            helper.assertFalse(player.getData(TDPAttachments.PENDING_SURVEY).isActive(), "The survey should not start when the pencil has less than nine durability remaining.");
            // Damage must still equal tooDamaged, so the durability check has to run before any
            // durability is taken.
            helper.assertValueEqual(player.getOffhandItem().getDamageValue(), tooDamaged, "The failed start should not consume additional pencil durability.");
            helper.succeed();
        }
    }

    /**
     * Clicks an empty spot with ore nearby: two native copper blocks and three native gold blocks
     * within the scanned cube, so the summary must name both minerals.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 120)
    public void multi_mineral_summary_handles_non_found_block(final GameTestHelper helper) {
        try (var ignored = TDPConfig.pushTestOverrides(
                20,
                CountMode.EXACT,
                true,
                20,
                null,
                true,
                true,
                CountMode.APPROXIMATE)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            // Two copper blocks two and one steps west of CENTER, at the same height.
            helper.setBlock(new BlockPos(30, 32, 32), TDPGameTestSupport.block("tfc:ore/normal_native_copper/granite"));
            helper.setBlock(new BlockPos(31, 32, 32), TDPGameTestSupport.block("tfc:ore/normal_native_copper/granite"));
            // Three gold blocks one row south of CENTER, covering x 32 to 34.
            helper.setBlock(new BlockPos(32, 32, 33), TDPGameTestSupport.block("tfc:ore/normal_native_gold/granite"));
            helper.setBlock(new BlockPos(33, 32, 33), TDPGameTestSupport.block("tfc:ore/normal_native_gold/granite"));
            helper.setBlock(new BlockPos(34, 32, 33), TDPGameTestSupport.block("tfc:ore/normal_native_gold/granite"));

            final ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            // No offhand item is needed here, since only the main-hand propick is used for normal
            // prospecting.
            TDPGameTestSupport.equipSurveyLoadout(player, tfcRedSteelPropick(), 0, Items.AIR, 0, 0, false);

            final BlockPos clickPos = TDPGameTestSupport.absolute(helper, CENTER);
            // CENTER holds no ore, so the click does not take the FOUND path and the intercept may
            // handle it.
            final boolean handled = SurveyService.tryHandleNormalProspecting(player, clickPos, Direction.UP);
            // Builds a separate scan cube of size 12 around the same click to check the summary
            // text, because tryHandleNormalProspecting returns only a boolean and the shown
            // message is not captured.
            final SurveyDefinition definition = SurveyScanHelper.fixedCube(
                    ResourceLocation.fromNamespaceAndPath("tfcdepthprospecting", "test/summary"),
                    TDPGameTestSupport.useContext(player, clickPos, Direction.UP),
                    player.getMainHandItem().getHoverName(),
                    SurveyScanHelper.TFC_PROSPECTABLE,
                    12);
            // Scans the test level with that definition and renders the mineral list in
            // APPROXIMATE mode; the literal text is read back with getString.
            final String summary = ProspectSummaryHelper.buildSummaryActionBar(
                    ProspectSummaryHelper.scan(helper.getLevel(), definition).minerals(),
                    CountMode.APPROXIMATE).getString();

            // Handling the click must still charge the propick one point of durability, so the
            // damage goes from 0 to 1.
            helper.assertTrue(handled, "Normal prospecting should be intercepted for non-FOUND clicks when multi mineral scan is enabled.");
            helper.assertValueEqual(player.getMainHandItem().getDamageValue(), 1, "A normal prospecting summary should still consume one tool durability.");
            helper.assertTrue(summary.startsWith("Found "), "The summary should start with the found prefix.");
            helper.assertTrue(summary.contains("Native Gold"), "The summary should include native gold.");
            helper.assertTrue(summary.contains("Native Copper"), "The summary should include native copper.");
            // With only two or three blocks of each ore, APPROXIMATE mode is expected to show the
            // "Traces" wording instead of a count.
            helper.assertTrue(summary.contains("Traces"), "The summary should include an approximate quantity descriptor.");
            helper.succeed();
        }
    }

    /**
     * Ore placed directly at CENTER, so the click hits an actual ore block.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 120)
    public void found_branch_is_preserved(final GameTestHelper helper) {
        try (var ignored = TDPConfig.pushTestOverrides(
                20,
                CountMode.EXACT,
                true,
                20,
                null,
                true,
                true,
                CountMode.APPROXIMATE)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            helper.setBlock(CENTER, TDPGameTestSupport.block("tfc:ore/normal_native_copper/granite"));

            final ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            TDPGameTestSupport.equipSurveyLoadout(player, tfcRedSteelPropick(), 0, Items.AIR, 0, 0, false);

            // Returning false hands the click back to the tool's own behaviour, and damage staying
            // at 0 shows the intercept charged nothing before passing it on.
            final boolean handled = SurveyService.tryHandleNormalProspecting(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);

            helper.assertFalse(handled, "Clicking an actual ore block should preserve the original FOUND branch.");
            helper.assertValueEqual(player.getMainHandItem().getDamageValue(), 0, "The intercept layer should not consume durability when it passes the FOUND branch through.");
            helper.succeed();
        }
    }

    /**
     * Same setup as the successful deep survey, but the sixth override is false, so no pending
     * survey may begin.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 120)
    public void deep_survey_disabled_blocks_start(final GameTestHelper helper) {
        // Only the sixth argument differs from the passing deep survey test.
        try (var ignored = TDPConfig.pushTestOverrides(
                20,
                CountMode.EXACT,
                true,
                20,
                null,
                false,
                true,
                CountMode.APPROXIMATE)) {
            helper.setBlock(FLOOR, Blocks.STONE);

            final ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            TDPGameTestSupport.equipSurveyLoadout(player, tfcRedSteelPropick(), 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            SurveyService.tryStartSurvey(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);

            helper.assertFalse(player.getData(TDPAttachments.PENDING_SURVEY).isActive(), "Deep survey should not start while the config disables it.");
            helper.succeed();
        }
    }

    /**
     * One copper block sits in range, so the only reason to skip the intercept is the seventh
     * override being false.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 120)
    public void multi_scan_disabled_skips_intercept(final GameTestHelper helper) {
        // Only the seventh argument differs from the summary test above.
        try (var ignored = TDPConfig.pushTestOverrides(
                20,
                CountMode.EXACT,
                true,
                20,
                null,
                true,
                false,
                CountMode.APPROXIMATE)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            helper.setBlock(new BlockPos(30, 32, 32), TDPGameTestSupport.block("tfc:ore/normal_native_copper/granite"));

            final ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            TDPGameTestSupport.equipSurveyLoadout(player, tfcRedSteelPropick(), 0, Items.AIR, 0, 0, false);

            final boolean handled = SurveyService.tryHandleNormalProspecting(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);

            // Both checks together show the click went to the original tool path: it was not
            // handled and no durability was taken.
            helper.assertFalse(handled, "Normal prospecting should fall back to the original tool behavior when the summary feature is disabled.");
            helper.assertValueEqual(player.getMainHandItem().getDamageValue(), 0, "The intercept layer should not consume durability when it is disabled.");
            helper.succeed();
        }
    }

    /**
     * Places eleven marks to test the cap, then removes one with shift right-click and checks that
     * the component survives.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 120)
    public void pencil_mark_add_remove_and_cap(final GameTestHelper helper) {
        helper.setBlock(FLOOR, Blocks.STONE);

        final List<BlockPos> markTargets = new ArrayList<>();
        // Inclusive bound gives eleven targets at x offsets 0 to 10, one more than the cap.
        for (int index = 0; index <= 10; index++) {
            final BlockPos target = CENTER.offset(index, 0, 0);
            helper.setBlock(target, Blocks.STONE);
            markTargets.add(target);
        }

        final ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
        // The pencil goes in the main hand here, because marks are added with useOn and removed
        // with use from that hand.
        TDPGameTestSupport.equipSurveyLoadout(player, TDPItems.CHARCOAL_PENCIL.get(), 0, Items.AIR, 0, 0, false);

        // The cast holds because the main hand was just given a CharcoalPencilItem.
        final CharcoalPencilItem pencil = (CharcoalPencilItem) player.getMainHandItem().getItem();
        for (final BlockPos target : markTargets) {
            pencil.useOn(TDPGameTestSupport.useContext(player, TDPGameTestSupport.absolute(helper, target), Direction.UP));
        }

        PencilMarkData data = player.getMainHandItem().get(TDPDataComponents.PENCIL_MARKS.get());
        helper.assertTrue(data != null, "Marks should be stored on the pencil stack.");
        // Eleven useOn calls must leave exactly ten stored positions, so the eleventh is not kept.
        helper.assertValueEqual(data.marks().size(), 10, "The pencil should cap out at ten marks.");

        // Shift is held only for the single use call, so the earlier useOn calls still added
        // marks.
        player.setShiftKeyDown(true);
        pencil.use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);

        data = player.getMainHandItem().get(TDPDataComponents.PENCIL_MARKS.get());
        helper.assertTrue(data != null, "Removing one mark should keep the component while marks remain.");
        // Going from 10 to 9 shows a single shift-use removes one mark, the newest, and keeps the
        // component.
        helper.assertValueEqual(data.marks().size(), 9, "Shift right click should remove the newest mark.");
        helper.succeed();
    }

    /**
     * Block centres are (0.5,0.5,0.5) and (2.5,0.5,0.5); their midpoint (1.5,0.5,0.5) lies in
     * block (1,0,0).
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 60)
    public void midpoint_center_block_matches_spec(final GameTestHelper helper) {
        // Uses the overload that takes a plain list of positions, with no PencilMarkData wrapper.
        final Optional<BlockPos> center = PencilGeometryHelper.centerBlock(List.of(
                new BlockPos(0, 0, 0),
                new BlockPos(2, 0, 0)));

        helper.assertValueEqual(center.orElseThrow(), new BlockPos(1, 0, 0), "Two marks should produce the midpoint block of their 3D centers.");
        helper.succeed();
    }

    /**
     * The block centres form a right triangle at (0.5,0.5,0.5), so the circumcentre is the
     * midpoint of the hypotenuse between (2.5,0.5,0.5) and (0.5,0.5,2.5), which is (1.5,0.5,1.5).
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 60)
    public void circumcenter_center_block_matches_spec(final GameTestHelper helper) {
        final PencilMarkData data = new PencilMarkData(TEST_DIMENSION, List.of(
                new BlockPos(0, 0, 0),
                new BlockPos(2, 0, 0),
                new BlockPos(0, 0, 2)));

        final Optional<BlockPos> center = PencilGeometryHelper.centerBlock(data);
        // (1.5,0.5,1.5) lies in block (1,0,1).
        helper.assertValueEqual(center.orElseThrow(), new BlockPos(1, 0, 1), "Three marks should produce the 3D circumcenter block.");
        helper.succeed();
    }

    /**
     * Averaging the four centres gives x = (0.5+2.5+0.5+2.5)/4 = 1.5 and z = 1.5 the same way, so
     * the result is (1.5,0.5,1.5), block (1,0,1).
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 60)
    public void four_mark_average_center_block_matches_spec(final GameTestHelper helper) {
        final PencilMarkData data = new PencilMarkData(TEST_DIMENSION, List.of(
                new BlockPos(0, 0, 0),
                new BlockPos(2, 0, 0),
                new BlockPos(0, 0, 2),
                new BlockPos(2, 0, 2)));

        final Optional<BlockPos> center = PencilGeometryHelper.centerBlock(data);
        helper.assertValueEqual(center.orElseThrow(), new BlockPos(1, 0, 1), "Four marks should use the average center block of their 3D centers.");
        helper.succeed();
    }

    /**
     * Marks at x = 0, 2, ..., 18 sum to 90, so the mean centre x is 90/10 + 0.5 = 9.5, which lies
     * in block 9.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 60)
    public void ten_mark_average_center_block_matches_spec(final GameTestHelper helper) {
        final PencilMarkData data = new PencilMarkData(TEST_DIMENSION, List.of(
                new BlockPos(0, 0, 0),
                new BlockPos(2, 0, 0),
                new BlockPos(4, 0, 0),
                new BlockPos(6, 0, 0),
                new BlockPos(8, 0, 0),
                new BlockPos(10, 0, 0),
                new BlockPos(12, 0, 0),
                new BlockPos(14, 0, 0),
                new BlockPos(16, 0, 0),
                new BlockPos(18, 0, 0)));

        final Optional<BlockPos> center = PencilGeometryHelper.centerBlock(data);
        helper.assertValueEqual(center.orElseThrow(), new BlockPos(9, 0, 0), "Ten marks should use the average center block of their 3D centers.");
        helper.succeed();
    }

    /**
     * Three collinear centres have no circumscribed circle, so centerBlock must return an empty
     * Optional rather than a position.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 60)
    public void degenerate_three_point_case_has_no_center(final GameTestHelper helper) {
        final PencilMarkData data = new PencilMarkData(TEST_DIMENSION, List.of(
                new BlockPos(0, 0, 0),
                new BlockPos(1, 0, 0),
                new BlockPos(2, 0, 0)));

        // Checked with isEmpty instead of orElseThrow so a missing centre counts as the expected
        // result.
        helper.assertTrue(PencilGeometryHelper.centerBlock(data).isEmpty(), "Collinear points should not produce a center block.");
        helper.succeed();
    }

    /**
     * Exactly ten marks and ten removals, so the list reaches zero without hitting the cap.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 120)
    public void removing_marks_to_empty_clears_component(final GameTestHelper helper) {
        helper.setBlock(FLOOR, Blocks.STONE);

        final List<BlockPos> markTargets = new ArrayList<>();
        // The exclusive bound gives ten targets, unlike the inclusive loop in the cap test.
        for (int index = 0; index < 10; index++) {
            final BlockPos target = CENTER.offset(index, 0, 0);
            helper.setBlock(target, Blocks.STONE);
            markTargets.add(target);
        }

        final ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
        TDPGameTestSupport.equipSurveyLoadout(player, TDPItems.CHARCOAL_PENCIL.get(), 0, Items.AIR, 0, 0, false);

        final CharcoalPencilItem pencil = (CharcoalPencilItem) player.getMainHandItem().getItem();
        for (final BlockPos target : markTargets) {
            pencil.useOn(TDPGameTestSupport.useContext(player, TDPGameTestSupport.absolute(helper, target), Direction.UP));
        }

        player.setShiftKeyDown(true);
        // Each shift-use removes one mark, so ten calls take the list from 10 to 0.
        for (int index = 0; index < 10; index++) {
            pencil.use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
        }
        player.setShiftKeyDown(false);

        // At zero marks the component has to be removed, not left holding an empty list, so get
        // returns null.
        helper.assertTrue(player.getMainHandItem().get(TDPDataComponents.PENCIL_MARKS.get()) == null, "Removing every mark should clear the stored pencil mark component.");
        helper.succeed();
    }

    /**
     * Calls the summary builder directly with one entry of count 17, with no world scan involved.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_extension", timeoutTicks = 60)
    public void exact_summary_mode_uses_exact_numbers(final GameTestHelper helper) {
        final String summary = ProspectSummaryHelper.buildSummaryActionBar(
                List.of(new MineralEntry("native_gold", Component.literal("Native Gold"), 17)),
                CountMode.EXACT).getString();

        // Expected text puts the count in parentheses directly after the name, with no space,
        // following the "Found " prefix.
        helper.assertValueEqual(summary, "Found Native Gold(17)", "Exact summary mode should show precise counts and keep the found prefix.");
        helper.succeed();
    }

    /**
     * Looks the red steel propick up by id at call time, so each test that uses it depends on that
     * TFC item being registered.
     */
    private static Item tfcRedSteelPropick() {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse("tfc:metal/propick/red_steel"));
    }
}
