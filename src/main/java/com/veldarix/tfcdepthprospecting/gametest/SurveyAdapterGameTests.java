/*
 * Game tests check how survey tool adapters are chosen and how an adapter turns a clicked face
 * into a scan box. Each survey test lays a stone floor and sometimes an ore block in an empty room
 * template, then spawns a player at CENTER holding a propick and charcoal pencil loadout. It calls
 * SurveyService.tryStartSurvey on the absolute center and then reads the player's pending survey
 * attachment. Config overrides and injected adapters are pushed in try-with-resources blocks, so
 * their scopes close when the block exits, even when an assertion throws. The last test skips the
 * service and calls JsonSurveyToolAdapter.resolve directly to check cost and bounds.
 */
package com.veldarix.tfcdepthprospecting.gametest;

import static com.veldarix.tfcdepthprospecting.gametest.TDPGameTestSupport.absolute;
import static com.veldarix.tfcdepthprospecting.gametest.TDPGameTestSupport.block;
import static com.veldarix.tfcdepthprospecting.gametest.TDPGameTestSupport.countInventoryItem;
import static com.veldarix.tfcdepthprospecting.gametest.TDPGameTestSupport.equipSurveyLoadout;
import static com.veldarix.tfcdepthprospecting.gametest.TDPGameTestSupport.firstItemInTag;
import static com.veldarix.tfcdepthprospecting.gametest.TDPGameTestSupport.makePlayer;
import static com.veldarix.tfcdepthprospecting.gametest.TDPGameTestSupport.useContext;

import com.veldarix.tfcdepthprospecting.TDPAttachments;
import com.veldarix.tfcdepthprospecting.TDPConfig;
import com.veldarix.tfcdepthprospecting.TDPDataComponents;
import com.veldarix.tfcdepthprospecting.TDPItems;
import com.veldarix.tfcdepthprospecting.TDPTags;
import com.veldarix.tfcdepthprospecting.data.CountMode;
import com.veldarix.tfcdepthprospecting.survey.JsonSurveyToolAdapter;
import com.veldarix.tfcdepthprospecting.survey.SurveyScanHelper;
import com.veldarix.tfcdepthprospecting.survey.SurveyScanType;
import com.veldarix.tfcdepthprospecting.survey.SurveyService;
import com.veldarix.tfcdepthprospecting.survey.SurveyToolAdapterDefinition;
import com.veldarix.tfcdepthprospecting.survey.SurveyToolAdapterRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * With prefixing turned off, the template name is used as given instead of being prefixed with the
 * class name, so every test loads the shared survey/empty_room template from the
 * tfcdepthprospecting namespace.
 */
@PrefixGameTestTemplate(false)
@GameTestHolder("tfcdepthprospecting")
public final class SurveyAdapterGameTests {

    /**
     * Position relative to the template; tests convert it with absolute before passing it to
     * survey code, which works in world coordinates.
     */
    private static final BlockPos CENTER = new BlockPos(32, 32, 32);
    /**
     * One block below CENTER; the survey tests fill it with stone before starting.
     */
    private static final BlockPos FLOOR = CENTER.below();
    private static final String TEMPLATE = "survey/empty_room";

    /**
     * Checks the default selection: with no injected adapters, a propick taken from the propick
     * tag should pick the builtin propick adapter, and its report should name tfc:prospectable as
     * the tag it scans for.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_adapter", timeoutTicks = 120)
    public void builtin_propick_adapter_matches_propick_tag(GameTestHelper helper) {
        // The config overrides are returned as a closeable handle, which is closed when this block
        // exits.
        try (var ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            helper.setBlock(CENTER, block("tfc:ore/normal_native_copper/granite"));
            var player = makePlayer(helper, CENTER);
            var propick = firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            equipSurveyLoadout(player, propick, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            // The survey starts against the UP face of the absolute center; on success the service
            // leaves a pending report on the player.
            SurveyService.tryStartSurvey(player, absolute(helper, CENTER), Direction.UP);

            // The report is read from the SURVEY_REPORT data component of the item stack held by
            // the pending survey attachment, so the assertions below depend on the survey having
            // actually started.
            var report = player.getData(TDPAttachments.PENDING_SURVEY).pendingReport().get(TDPDataComponents.SURVEY_REPORT.get());
            helper.assertValueEqual(report.adapterId().toString(), "tfcdepthprospecting:builtin/propick", "The builtin propick adapter should be selected for the propick tag.");
            helper.assertValueEqual(report.prospectTagId(), "tfc:prospectable", "The builtin propick adapter should target the TFC prospectable tag.");
            helper.succeed();
        }
    }

    /**
     * Injects an adapter for the same propick tag at priority 2000 and expects it to replace the
     * builtin one, so higher priority decides the selection.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_adapter", timeoutTicks = 120)
    public void higher_priority_injected_adapter_wins(GameTestHelper helper) {
        try (var ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            helper.setBlock(CENTER, block("tfc:ore/normal_native_gold/granite"));
            var player = makePlayer(helper, CENTER);
            var propick = firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            equipSurveyLoadout(player, propick, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);
            // Following the positional layout checked in the bounds test below, this adapter has a
            // base use cost of 1 and a fixed cube half-size of 4, with the three prism values left
            // at zero.
            var adapter = new JsonSurveyToolAdapter(
                ResourceLocation.fromNamespaceAndPath("tfcdepthprospecting", "test/high_priority"),
                new SurveyToolAdapterDefinition(
                    TDPTags.SURVEY_TOOL_PROPICK.location(),
                    2000,
                    SurveyScanType.FIXED_CUBE,
                    SurveyScanHelper.TFC_PROSPECTABLE,
                    1,
                    4,
                    0,
                    0,
                    0
                )
            );

            // The survey is started inside this scope so that the registry sees the injected
            // adapter.
            try (var scope = SurveyToolAdapterRegistry.pushTestAdapters(List.of(adapter))) {
                SurveyService.tryStartSurvey(player, absolute(helper, CENTER), Direction.UP);
                var report = player.getData(TDPAttachments.PENDING_SURVEY).pendingReport().get(TDPDataComponents.SURVEY_REPORT.get());
                helper.assertValueEqual(report.adapterId().toString(), "tfcdepthprospecting:test/high_priority", "The injected higher-priority adapter should win.");
                helper.succeed();
            }
        }
    }

    /**
     * Two injected adapters share priority 2000 for the propick tag, and the test expects no
     * winner, so the survey start should be refused.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_adapter", timeoutTicks = 120)
    public void same_priority_injected_adapter_causes_tie(GameTestHelper helper) {
        try (var ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            helper.setBlock(FLOOR, Blocks.STONE);
            // No ore is placed here, since this test only checks that the start is refused.
            var player = makePlayer(helper, CENTER);
            var propick = firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            equipSurveyLoadout(player, propick, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);
            var first = new JsonSurveyToolAdapter(
                ResourceLocation.fromNamespaceAndPath("tfcdepthprospecting", "test/tie_one"),
                new SurveyToolAdapterDefinition(TDPTags.SURVEY_TOOL_PROPICK.location(), 2000, SurveyScanType.FIXED_CUBE, SurveyScanHelper.TFC_PROSPECTABLE, 1, 4, 0, 0, 0)
            );
            var second = new JsonSurveyToolAdapter(
                ResourceLocation.fromNamespaceAndPath("tfcdepthprospecting", "test/tie_two"),
                new SurveyToolAdapterDefinition(TDPTags.SURVEY_TOOL_PROPICK.location(), 2000, SurveyScanType.FIXED_CUBE, SurveyScanHelper.TFC_PROSPECTABLE, 1, 4, 0, 0, 0)
            );

            try (var scope = SurveyToolAdapterRegistry.pushTestAdapters(List.of(first, second))) {
                SurveyService.tryStartSurvey(player, absolute(helper, CENTER), Direction.UP);
                var state = player.getData(TDPAttachments.PENDING_SURVEY);
                // An inactive pending state shows the service refused the start instead of
                // queueing a survey.
                helper.assertFalse(state.isActive(), "A same-priority adapter tie should reject the survey start.");
                // A paper count of exactly 1 after the attempt shows the refused start took
                // nothing from the inventory.
                helper.assertValueEqual(countInventoryItem(player, Items.PAPER), 1, "The rejection should not consume resources.");
                helper.succeed();
            }
        }
    }

    /**
     * Resolves adapters directly rather than through the service, so no config overrides or
     * injected adapters are needed here.
     */
    @GameTest(template = TEMPLATE, templateNamespace = "tfcdepthprospecting", batch = "survey_adapter", timeoutTicks = 60)
    public void json_style_adapter_path_resolves_expected_bounds(GameTestHelper helper) {
        var player = makePlayer(helper, CENTER);
        var propick = firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
        equipSurveyLoadout(player, propick, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);
        var stack = player.getMainHandItem();

        var absoluteCenter = absolute(helper, CENTER);
        var fixedContext = useContext(player, absoluteCenter, Direction.UP);
        // Fixed cube fields: 7 is the base use cost and 5 the half-size, so the box runs from
        // center −5 to center +5 on every axis and is 11 blocks wide; the trailing prism values
        // are zero.
        var fixedAdapter = new JsonSurveyToolAdapter(
            ResourceLocation.fromNamespaceAndPath("tfcdepthprospecting", "test/json_fixed"),
            new SurveyToolAdapterDefinition(TDPTags.SURVEY_TOOL_PROPICK.location(), 1500, SurveyScanType.FIXED_CUBE, SurveyScanHelper.TFC_PROSPECTABLE, 7, 5, 0, 0, 0)
        );
        var fixedDefinition = fixedAdapter.resolve(fixedContext, stack);
        helper.assertValueEqual(fixedAdapter.baseUseCost(stack), 7, "The JSON adapter should expose its configured base use cost.");
        helper.assertValueEqual(fixedDefinition.minPos(), absoluteCenter.offset(-5, -5, -5), "A fixed cube scan should expand equally in every direction.");
        helper.assertValueEqual(fixedDefinition.maxPos(), absoluteCenter.offset(5, 5, 5), "A fixed cube scan should expand equally in every direction.");

        // The prism is resolved against the NORTH face, whose normal points toward −z, so z is the
        // axis that the displacement applies to.
        var prismContext = useContext(player, absoluteCenter, Direction.NORTH);
        // Prism fields: base cost 11, cube size 0, then 5, 3 and 2. The expected box spans x and y
        // from −5 to +5 and z from −1 to +5, which is seven layers deep and lies mostly on the +z
        // side, away from the clicked north face.
        var prismAdapter = new JsonSurveyToolAdapter(
            ResourceLocation.fromNamespaceAndPath("tfcdepthprospecting", "test/json_prism"),
            new SurveyToolAdapterDefinition(TDPTags.SURVEY_TOOL_PROPICK.location(), 1500, SurveyScanType.FACE_OFFSET_PRISM, SurveyScanHelper.TFC_PROSPECTABLE, 11, 0, 5, 3, 2)
        );
        var prismDefinition = prismAdapter.resolve(prismContext, stack);
        helper.assertValueEqual(prismAdapter.baseUseCost(stack), 11, "The JSON adapter should expose its configured base use cost.");
        helper.assertValueEqual(prismDefinition.minPos(), absoluteCenter.offset(-5, -5, -1), "The prism scan should apply the configured displacement along the clicked face axis.");
        helper.assertValueEqual(prismDefinition.maxPos(), absoluteCenter.offset(5, 5, 5), "The prism scan should apply the configured displacement along the clicked face axis.");
        helper.succeed();
    }
}
