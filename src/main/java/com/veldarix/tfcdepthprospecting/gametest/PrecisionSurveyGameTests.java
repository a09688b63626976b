/*
 * Game tests for the precision survey tools, each run only when the precisionprospecting mod is
 * loaded. Each test lays a stone floor, spawns a player at the room centre, and equips a tool
 * taken from a tag together with a charcoal pencil. It then checks that the adapter registry picks
 * the builtin adapter and reads the scan dimensions stored on the stack. It resolves a
 * SurveyDefinition to compare its bounds or tag, then starts a survey and inspects the report held
 * in the player's pending survey attachment. Config overrides last only for the test body, because
 * try-with-resources closes them.
 */
package com.veldarix.tfcdepthprospecting.gametest;

import com.veldarix.tfcdepthprospecting.TDPAttachments;
import com.veldarix.tfcdepthprospecting.TDPConfig;
import com.veldarix.tfcdepthprospecting.TDPDataComponents;
import com.veldarix.tfcdepthprospecting.TDPItems;
import com.veldarix.tfcdepthprospecting.TDPTags;
import com.veldarix.tfcdepthprospecting.data.CountMode;
import com.veldarix.tfcdepthprospecting.data.PendingSurveyState;
import com.veldarix.tfcdepthprospecting.data.SurveyReportData;
import com.veldarix.tfcdepthprospecting.survey.SurveyDefinition;
import com.veldarix.tfcdepthprospecting.survey.SurveyScanHelper;
import com.veldarix.tfcdepthprospecting.survey.SurveyService;
import com.veldarix.tfcdepthprospecting.survey.SurveyToolAdapterRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The tests register under this mod id, and prefixing is turned off so the template name is used
 * as written rather than prefixed with the class name.
 */
@GameTestHolder("tfcdepthprospecting")
@PrefixGameTestTemplate(false)
public final class PrecisionSurveyGameTests {
    /**
     * The template is resolved together with each test's templateNamespace, so all three tests run
     * in the same empty room.
     */
    private static final String TEMPLATE = "survey/empty_room";
    /**
     * Positions here are relative to the template origin, and helper.absolute turns them into
     * world coordinates wherever a survey API needs real positions.
     */
    private static final BlockPos CENTER = new BlockPos(32, 32, 32);
    private static final BlockPos FLOOR = CENTER.below();

    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_precision", timeoutTicks = 120)
    public void precision_hammer_uses_face_offset_prism(GameTestHelper helper) {
        // The tools and tags come from the optional mod, so without it the test passes at once
        // instead of failing on a missing tag or item.
        if (!ModList.get().isLoaded("precisionprospecting")) {
            helper.succeed();
            return;
        }

        // The overrides use exact count mode, and closing the returned scope ends them even if an
        // assertion throws.
        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            Item tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PRECISION_HAMMER);
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            ItemStack hammer = player.getMainHandItem();
            var match = SurveyToolAdapterRegistry.findBestServerMatch(hammer);
            helper.assertTrue(match.adapter() != null, "The precision hammer should be matched by the registry.");
            helper.assertValueEqual(match.adapter().id().toString(), "tfcdepthprospecting:builtin/precision_hammer", "The builtin precision hammer adapter should win.");

            // Each read falls back to 0 when the stack does not carry the field, so the positivity
            // check below fails if the hammer lacks its scan data.
            int primaryRadius = SurveyScanHelper.intSupplierFromField(hammer, "primaryRadius", 0).getAsInt();
            int secondaryRadius = SurveyScanHelper.intSupplierFromField(hammer, "secondaryRadius", 0).getAsInt();
            int displacement = SurveyScanHelper.intSupplierFromField(hammer, "displacement", 0).getAsInt();

            helper.assertTrue(primaryRadius > 0 && secondaryRadius > 0, "The precision hammer should expose non-zero scan dimensions.");
            // The ore sits at relative z 29, three blocks north of the centre at z 32, because
            // north is negative Z.
            helper.setBlock(new BlockPos(32, 32, 29), TDPGameTestSupport.block("tfc:ore/normal_native_copper/granite"));

            // The adapter and survey service work in world space, so the relative centre has to be
            // made absolute before it is passed in.
            BlockPos adjusted = TDPGameTestSupport.absolute(helper, CENTER);
            SurveyDefinition definition = match.adapter().resolve(TDPGameTestSupport.useContext(player, adjusted, Direction.NORTH), hammer);
            // When the north face is clicked, the hammer's prism is shifted toward negative Z.
            // With a displacement of 1 and a secondary radius of 2 around z0, the expected Z range
            // is z0-3 to z0+1.
            helper.assertValueEqual(definition.minPos().getZ(), adjusted.getZ() - displacement - secondaryRadius, "The prism scan should honor the clicked-face displacement.");
            helper.assertValueEqual(definition.maxPos().getZ(), adjusted.getZ() - displacement + secondaryRadius, "The prism scan should honor the clicked-face displacement.");

            // Starting the survey stores a pending state on the player, and the report is read
            // back from that attachment instead of from a finished item.
            SurveyService.tryStartSurvey(player, adjusted, Direction.NORTH);
            PendingSurveyState pending = player.getData(TDPAttachments.PENDING_SURVEY);
            // The report is a data component on the pending report stack, and the assertions below
            // read it directly.
            SurveyReportData report = pending.pendingReport().get(TDPDataComponents.SURVEY_REPORT.get());

            helper.assertValueEqual(report.adapterId().toString(), "tfcdepthprospecting:builtin/precision_hammer", "The precision hammer should use the builtin precision adapter.");
            helper.assertValueEqual(report.prospectTagId(), "tfc:prospectable", "The precision hammer should still scan TFC prospectable blocks.");
            // Mineral entries are matched by key, so the copper ore placed earlier must show up as
            // native_copper for this check to pass.
            helper.assertTrue(report.minerals().stream().anyMatch(entry -> entry.mineralKey().equals("native_copper")), "The precision hammer scan should detect the ore we placed.");
            helper.succeed();
        }
    }

    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_precision", timeoutTicks = 120)
    public void precision_drill_uses_drill_displacement(GameTestHelper helper) {
        if (!ModList.get().isLoaded("precisionprospecting")) {
            helper.succeed();
            return;
        }

        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            Item tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PRECISION_DRILL);
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            ItemStack drill = player.getMainHandItem();
            var match = SurveyToolAdapterRegistry.findBestServerMatch(drill);
            helper.assertTrue(match.adapter() != null, "The precision drill should be matched by the registry.");
            helper.assertValueEqual(match.adapter().id().toString(), "tfcdepthprospecting:builtin/precision_drill", "The builtin precision drill adapter should win.");

            int primaryRadius = SurveyScanHelper.intSupplierFromField(drill, "primaryRadius", 0).getAsInt();
            int secondaryRadius = SurveyScanHelper.intSupplierFromField(drill, "secondaryRadius", 0).getAsInt();
            int displacement = SurveyScanHelper.intSupplierFromField(drill, "displacement", 0).getAsInt();
            // A zero displacement would make the shifted bounds below equal to an unshifted box,
            // so the test needs a non-zero value before the offset check means anything.
            helper.assertTrue(displacement > 0, "The precision drill should expose a non-zero displacement.");

            BlockPos adjusted = TDPGameTestSupport.absolute(helper, CENTER);
            SurveyDefinition definition = match.adapter().resolve(TDPGameTestSupport.useContext(player, adjusted, Direction.NORTH), drill);
            // Unlike the hammer, the drill shifts toward positive Z for the same north face. With
            // a displacement of 2 and a secondary radius of 1, the expected range is z0+1 to z0+3.
            helper.assertValueEqual(definition.minPos().getZ(), adjusted.getZ() + displacement - secondaryRadius, "The drill scan should respect the configured displacement.");
            helper.assertValueEqual(definition.maxPos().getZ(), adjusted.getZ() + displacement + secondaryRadius, "The drill scan should respect the configured displacement.");
            // The X extent is centred on the click and uses the primary radius, which confirms
            // that the two radii apply to different axes.
            helper.assertValueEqual(definition.minPos().getX(), adjusted.getX() - primaryRadius, "The drill scan should respect its primary radius.");
            helper.assertValueEqual(definition.maxPos().getX(), adjusted.getX() + primaryRadius, "The drill scan should respect its primary radius.");

            // The gold ore goes three blocks south, at relative z 35, on the positive-Z side where
            // the drill scans. It only has to exist before the survey starts, not before the
            // definition is resolved.
            helper.setBlock(new BlockPos(32, 32, 35), TDPGameTestSupport.block("tfc:ore/normal_native_gold/granite"));
            SurveyService.tryStartSurvey(player, adjusted, Direction.NORTH);
            PendingSurveyState pending = player.getData(TDPAttachments.PENDING_SURVEY);
            SurveyReportData report = pending.pendingReport().get(TDPDataComponents.SURVEY_REPORT.get());

            helper.assertValueEqual(report.adapterId().toString(), "tfcdepthprospecting:builtin/precision_drill", "The precision drill should use the builtin precision adapter.");
            helper.assertTrue(report.minerals().stream().anyMatch(entry -> entry.mineralKey().equals("native_gold")), "The precision drill scan should detect the ore we placed.");
            helper.succeed();
        }
    }

    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_precision", timeoutTicks = 120)
    public void mineral_prospector_uses_precision_mineral_tag(GameTestHelper helper) {
        if (!ModList.get().isLoaded("precisionprospecting")) {
            helper.succeed();
            return;
        }

        try (TDPConfig.ScopedTestOverrides ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            ServerPlayer player = TDPGameTestSupport.makePlayer(helper, CENTER);
            Item tool = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PRECISION_MINERAL);
            TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            ItemStack prospector = player.getMainHandItem();
            var match = SurveyToolAdapterRegistry.findBestServerMatch(prospector);
            helper.assertTrue(match.adapter() != null, "The mineral prospector should be matched by the registry.");
            helper.assertValueEqual(match.adapter().id().toString(), "tfcdepthprospecting:builtin/precision_mineral", "The builtin mineral prospector adapter should win.");

            // This tool is resolved with an upward click, and only its tag is asserted, not its
            // bounds.
            SurveyDefinition definition = match.adapter().resolve(TDPGameTestSupport.useContext(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP), prospector);
            helper.assertValueEqual(definition.prospectTagId().toString(), "precisionprospecting:prospectable_mineral", "The mineral prospector should target the precision prospectable mineral tag.");

            // Only the primary radius is checked for this tool, and it must be above the field's 0
            // default to show that the precision data was attached.
            int surveyRadius = SurveyScanHelper.intSupplierFromField(prospector, "primaryRadius", 0).getAsInt();
            helper.assertTrue(surveyRadius > 0, "The matched stack should expose the expected precision scan fields.");
            // The ore is placed at the centre itself, but no mineral entries are asserted, so the
            // check below depends only on the tag carried into the report.
            helper.setBlock(new BlockPos(32, 32, 32), TDPGameTestSupport.block("tfc:ore/normal_native_copper/granite"));

            SurveyService.tryStartSurvey(player, TDPGameTestSupport.absolute(helper, CENTER), Direction.UP);
            PendingSurveyState pending = player.getData(TDPAttachments.PENDING_SURVEY);
            SurveyReportData report = pending.pendingReport().get(TDPDataComponents.SURVEY_REPORT.get());

            // The report stores the tag id as a plain string, so it is compared without calling
            // toString, unlike the definition's id.
            helper.assertValueEqual(report.prospectTagId(), "precisionprospecting:prospectable_mineral", "The report should preserve the precision mineral prospect tag.");
            helper.succeed();
        }
    }
}
