/*
 * JUnit tests that boot the mod and start a fresh server in a temporary directory before each
 * test, then drive pencil marks, deep surveys and normal prospecting through SurveyService and
 * server item use. Results are checked through shown chat messages, item damage, the
 * pending-survey attachment, sound and drop lists, and fired ProspectedEvents. Several tests run
 * inside TDPConfig.pushTestOverrides in a try-with-resources block, so the handle is closed when
 * the block ends. The helpers surveyor and refusal set up a sneaking player with a fresh tool, a
 * fresh pencil and one sheet of paper, and return the last message shown after a survey attempt.
 */
package com.veldarix.tfcdepthprospecting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldarix.tfcdepthprospecting.data.CountMode;
import com.veldarix.tfcdepthprospecting.data.MineralEntry;
import com.veldarix.tfcdepthprospecting.data.PendingSurveyState;
import com.veldarix.tfcdepthprospecting.gametest.TDPGameTestSupport;
import com.veldarix.tfcdepthprospecting.survey.ProspectSummaryHelper;
import com.veldarix.tfcdepthprospecting.survey.SurveyAdapterReloadListener;
import com.veldarix.tfcdepthprospecting.survey.SurveyService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.dries007.tfc.common.items.ProspectResult;
import net.dries007.tfc.util.events.ProspectedEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TDPServerTest {
    /**
     * FLOOR is the block below the origin, at y = -1. Surveys are aimed at its top face, and
     * report bounds are checked as offsets from it.
     */
    private static final BlockPos FLOOR = new BlockPos(0, -1, 0);

    /**
     * JUnit gives each test its own directory, so the config files and datapacks one test writes
     * never reach another.
     */
    @TempDir
    Path run;
    private MinecraftServer server;

    @BeforeEach
    void startServer() {
        ModLoader.boot(Dist.CLIENT, TFCDepthProspecting.class);
        // This runs before every test, so each test starts on a new server over its own directory.
        server = new MinecraftServer(run);
    }

    @Test
    void onlyToolsAndUtilitiesListsThePencilAndTheReport() {
        for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
            // Every tab except tools and utilities must show an empty list, while the tools tab
            // must show exactly the pencil then the report, in that order, because List equality
            // is ordered.
            List<Item> expected = tab.key() == CreativeModeTabs.TOOLS_AND_UTILITIES
                    ? List.of(TDPItems.CHARCOAL_PENCIL.get(), TDPItems.SURVEY_REPORT.get())
                    : List.of();
            assertEquals(expected, tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        }
    }

    @Test
    void serverConfigFileIsWrittenThenReadAndCorrected() throws IOException {
        Path file = run.resolve("config/tfcdepthprospecting-server.toml");
        // The server from startServer has already written this file with its defaults. Deep survey
        // is off there, so the first attempt leaves no active survey.
        assertTrue(Files.readString(file).contains("enable_deep_survey = false"));
        ServerPlayer player = surveyor(TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK));
        SurveyService.tryStartSurvey(player, FLOOR, Direction.UP);
        assertFalse(player.getData(TDPAttachments.PENDING_SURVEY).isActive());

        // The file now holds a zero multiplier and a string where a tick count is expected. After
        // the restart, the test expects the survey to run anyway, with 20 damage and a 100-tick
        // lock, so those values must be corrected rather than stop the server.
        Files.writeString(file, "[survey]\nenable_deep_survey = true\ntool_use_multiplier = 0\nsurvey_lock_ticks = \"long\"\n");
        // A new server over the same directory reads the edited file again, and the old player
        // belonged to the old server, so a new one is made.
        server = new MinecraftServer(run);
        player = surveyor(TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK));
        SurveyService.tryStartSurvey(player, FLOOR, Direction.UP);

        PendingSurveyState state = player.getData(TDPAttachments.PENDING_SURVEY);
        assertTrue(state.isActive());
        assertEquals(20, player.getMainHandItem().getDamageValue());
        // finishGameTime is an absolute game time, so subtracting the current time gives the lock
        // length.
        assertEquals(100, state.finishGameTime() - player.level().getGameTime());
    }

    @Test
    void datapackAdaptersTakePartInMatchingAndAreReadAgainOnReload() throws IOException {
        // The adapter sits in a nested folder, and the expected id example:nested/wide_propick is
        // the namespace plus the path below survey_tool_adapters, without .json.
        Path adapters = Files.createDirectories(run.resolve("datapacks/test/data/example/tfcdepthprospecting/survey_tool_adapters/nested"));
        Files.writeString(adapters.resolve("wide_propick.json"), propickAdapter(1500, 3));
        // The '..' puts these two files directly in survey_tool_adapters. One has radius 0 and the
        // other has the number 5 in place of the tool tag, and the single-element list expected
        // after the reload means neither is loaded.
        Files.writeString(adapters.resolve("../incomplete.json"), propickAdapter(1500, 0));
        Files.writeString(adapters.resolve("../mistyped.json"), propickAdapter(1500, 3).replace("\"tfcdepthprospecting:survey_tools/propick\"", "5"));
        server.reloadResources();
        assertEquals(List.of("example:nested/wide_propick"),
                SurveyAdapterReloadListener.INSTANCE.adapters().stream().map(adapter -> adapter.id().toString()).toList());

        try (var ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            ServerPlayer player = surveyor(TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK));
            SurveyService.tryStartSurvey(player, FLOOR, Direction.UP);
            var report = player.getData(TDPAttachments.PENDING_SURVEY).pendingReport().get(TDPDataComponents.SURVEY_REPORT.get());
            assertEquals("example:nested/wide_propick", report.adapterId());
            // The adapter's radius of 3 appears as FLOOR moved by -3 on every axis, which is (-3,
            // -4, -3).
            assertEquals(FLOOR.offset(-3, -3, -3), report.minPos());
            // The expected damage is written as 2 * 20, which is the adapter's base_use_cost of 2
            // times 20.
            assertEquals(2 * 20, player.getMainHandItem().getDamageValue());

            // Dropping the priority to 1000 and reloading makes the same tool refuse with a
            // same-priority conflict, so at 1000 this adapter ties with another adapter that
            // matches the propick.
            Files.writeString(adapters.resolve("wide_propick.json"), propickAdapter(1000, 3));
            server.reloadResources();
            // A fresh player is used because the previous one still holds a pending survey.
            player = surveyor(TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK));
            assertEquals("This tool matches several survey adapters of the same priority.", refusal(player));
        }
    }

    @Test
    void aDrillOnTheTopFaceSurveysDownIntoTheGround() {
        try (var ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            ServerPlayer player = surveyor(TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PRECISION_DRILL));
            SurveyService.tryStartSurvey(player, FLOOR, Direction.UP);
            var report = player.getData(TDPAttachments.PENDING_SURVEY).pendingReport().get(TDPDataComponents.SURVEY_REPORT.get());
            // For a drill on the top face, the box runs from (-3, -23, -3) to (3, 1, 3). That is
            // 22 blocks down and 2 up from FLOOR, 3 to each side, so most of the box lies below
            // the clicked face.
            assertEquals(FLOOR.offset(-3, -22, -3), report.minPos());
            assertEquals(FLOOR.offset(3, 2, 3), report.maxPos());
        }
    }

    @Test
    void pencilMarksBlocksWarnsOnALineAndRemovesTheNewest() {
        ServerPlayer player = server.placeNewPlayer();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TDPItems.CHARCOAL_PENCIL.get()));
        // The loop makes eleven clicks in a row along x at y = -1. The first three marks are
        // collinear, which draws the no-center warning after mark 3, and the eleventh click is
        // refused because the pencil already holds ten marks.
        for (int x = 0; x <= 10; x++) {
            server.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(x, -1, 0), Direction.UP);
        }
        List<String> messages = messages(player);
        assertEquals(List.of("Mark 1 added.", "Mark 2 added.", "Mark 3 added.", "These three marks lie on a line: they have no center."),
                messages.subList(0, 4));
        assertEquals(List.of("Mark 10 added.", "The pencil already holds 10 marks."), messages.subList(messages.size() - 2, messages.size()));

        // Sneaking changes the use: clicking a block now removes the newest mark, mark 10, instead
        // of adding one.
        player.setShiftKeyDown(true);
        server.useItemOn(player, InteractionHand.MAIN_HAND, FLOOR, Direction.UP);
        assertEquals("Mark 10 removed.", messages(player).getLast());
        // Nine uses with no block remove marks 9 down to 1. The loop variable only counts and is
        // never read.
        for (int removed = 9; removed >= 1; removed--) {
            server.useItem(player, InteractionHand.MAIN_HAND);
        }
        assertEquals("Mark 1 removed.", messages(player).getLast());
        // Removing the last mark leaves no PENCIL_MARKS component at all, rather than an empty
        // one.
        assertNull(player.getMainHandItem().get(TDPDataComponents.PENCIL_MARKS.get()));
        // One more use with nothing stored reports an empty pencil instead of failing silently.
        server.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals("The pencil holds no marks.", messages(player).getLast());

        List<Component> tooltip = new ArrayList<>();
        // The tooltip is read at index 1, and that line must state the ten-mark capacity.
        TDPItems.CHARCOAL_PENCIL.get().appendHoverText(player.getMainHandItem(), null, tooltip, null);
        assertEquals("Holds up to 10 marks in one dimension.", tooltip.get(1).getString());
    }

    @Test
    void everyDeepSurveyRefusalSaysWhyAndAFullInventoryGetsTheReportDropped() {
        Item propick = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
        Item pencil = TDPItems.CHARCOAL_PENCIL.get();
        try (var ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            ServerPlayer player = server.placeNewPlayer();
            // Each refusal re-equips the loadout with exactly one thing wrong: no paper, a tool
            // left with 19 durability, or a pencil left with 8 durability.
            TDPGameTestSupport.equipSurveyLoadout(player, propick, 0, pencil, 0, 0, true);
            assertEquals("A survey needs paper.", refusal(player));
            TDPGameTestSupport.equipSurveyLoadout(player, propick, propick.getMaxDamage() - 19, pencil, 0, 1, true);
            assertEquals("The tool is too damaged for a deep survey.", refusal(player));
            TDPGameTestSupport.equipSurveyLoadout(player, propick, 0, pencil, pencil.getMaxDamage() - 8, 1, true);
            assertEquals("The charcoal pencil is too worn for a deep survey.", refusal(player));

            TDPGameTestSupport.equipSurveyLoadout(player, propick, 0, pencil, 0, 1, true);
            // Once one survey has started, a second attempt is refused while the first is pending.
            SurveyService.tryStartSurvey(player, FLOOR, Direction.UP);
            assertEquals("A survey is already running.", refusal(player));

            // Slot 0 is the selected main-hand slot holding the tool, so filling slots 1 to 35
            // with full stacks leaves no free main-inventory slot for the report.
            for (int slot = 1; slot < 36; slot++) {
                player.getInventory().setItem(slot, new ItemStack(Items.STICK, 64));
            }
            // Twenty server ticks are enough for the survey under these overrides to finish.
            for (int tick = 0; tick < 20; tick++) {
                server.tick();
            }
            assertFalse(player.getData(TDPAttachments.PENDING_SURVEY).isActive());
            assertEquals("Survey complete.", messages(player).getLast());
            // With no room, the report is dropped into the level, and it must be the only dropped
            // item.
            assertEquals(List.of(TDPItems.SURVEY_REPORT.get()), player.level().droppedItems.stream().map(ItemStack::getItem).toList());
        }
    }

    @Test
    void normalProspectingSummarisesTheAreaInsteadOfTheToolsOwnClick() {
        List<ProspectedEvent> events = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(ProspectedEvent.class, events::add);
        // Ores are placed at several offsets and depths around FLOOR, and the expected summary
        // names gold, graphite and copper, each as traces.
        setBlock(new BlockPos(2, -2, 0), "tfc:ore/rich_native_gold/granite");
        setBlock(new BlockPos(3, -2, 0), "tfc:ore/normal_native_gold/granite");
        setBlock(new BlockPos(0, -5, 4), "tfc:ore/poor_native_copper/granite");
        setBlock(new BlockPos(-12, 11, 12), "tfc:ore/graphite/granite");
        setBlock(new BlockPos(0, -14, 0), "tfc:ore/graphite/granite");
        Item redSteel = BuiltInRegistries.ITEM.get(ResourceLocation.parse("tfc:metal/propick/red_steel"));
        ServerPlayer player = surveyor(redSteel);
        player.setShiftKeyDown(false);

        // Without sneaking, a red steel propick click is handled as normal prospecting. The
        // expected result is one point of damage, a cooldown, exactly one sound, and a first
        // ProspectedEvent that names the normal gold block rather than the rich one.
        server.useItemOn(player, InteractionHand.MAIN_HAND, FLOOR, Direction.UP);

        assertEquals("Found Native Gold(Traces) | Graphite(Traces) | Native Copper(Traces)", messages(player).getLast());
        assertEquals(1, player.getMainHandItem().getDamageValue());
        assertTrue(player.getCooldowns().isOnCooldown(redSteel));
        assertEquals(1, player.level().playedSounds.size());
        assertEquals(ProspectResult.TRACES, events.getFirst().getResult());
        assertEquals(TDPGameTestSupport.block("tfc:ore/normal_native_gold/granite"), events.getFirst().getBlock());

        try (var ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            player.setShiftKeyDown(true);
            // Even with deep survey enabled, this sneaking use leaves the tool's damage at 1, so
            // it costs the tool nothing.
            server.useItemOn(player, InteractionHand.MAIN_HAND, FLOOR, Direction.UP);
            assertEquals(1, player.getMainHandItem().getDamageValue());
        }

        // Four minerals valued 85 in APPROXIMATE mode produce an action bar that lists three as
        // Very Large and folds the fourth into '+1 more'.
        List<MineralEntry> four = List.of("a", "b", "c", "d").stream()
                .map(key -> new MineralEntry(key, Component.literal(key), 85)).toList();
        assertEquals("Found a(Very Large) | b(Very Large) | c(Very Large) | +1 more",
                ProspectSummaryHelper.buildSummaryActionBar(four, CountMode.APPROXIMATE).getString());
    }

    @Test
    void falseNegativeRollsSkipSomeClicksOfToolsThatCanMiss() {
        for (String tool : List.of("tfc:metal/propick/copper", "precisionprospecting:metal/prospector_hammer/copper")) {
            ServerPlayer player = surveyor(BuiltInRegistries.ITEM.get(ResourceLocation.parse(tool)));
            player.setShiftKeyDown(false);
            int handled = 0;
            // Each tool gets 100 clicks spaced 31 blocks apart, at x = 0, 31 and so on up to 3069.
            // The handled count must lie strictly between 50 and 90, so some clicks are handled
            // and some are not.
            for (int x = 0; x < 100; x++) {
                handled += SurveyService.tryHandleNormalProspecting(player, new BlockPos(x * 31, -1, 0), Direction.UP) ? 1 : 0;
            }
            assertTrue(handled > 50 && handled < 90, tool + " handled " + handled + " of 100 clicks");
        }
    }

    private ServerPlayer surveyor(Item tool) {
        // The loadout is sneaking, a fresh tool, a fresh pencil in the offhand and one sheet of
        // paper.
        ServerPlayer player = server.placeNewPlayer();
        TDPGameTestSupport.equipSurveyLoadout(player, tool, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);
        return player;
    }

    private static String refusal(ServerPlayer player) {
        // Only the last shown message is returned, so an attempt that shows nothing returns
        // whatever message came before it.
        SurveyService.tryStartSurvey(player, FLOOR, Direction.UP);
        return messages(player).getLast();
    }

    private static List<String> messages(Player player) {
        // Shown messages become plain strings, in the order they were shown.
        return player.getShownMessages().stream().map(Component::getString).toList();
    }

    private void setBlock(BlockPos pos, String block) {
        server.overworld().setBlockAndUpdate(pos, TDPGameTestSupport.block(block).defaultBlockState());
    }

    private static String propickAdapter(int priority, int radius) {
        // The two %d placeholders take priority and radius. The tool tag, scan type, prospect tag
        // and base_use_cost of 2 are fixed.
        return """
                {"tool_tag": "tfcdepthprospecting:survey_tools/propick", "priority": %d, "scan_type": "fixed_cube",
                 "prospect_tag": "tfc:prospectable", "base_use_cost": 2, "radius": %d}
                """.formatted(priority, radius);
    }
}
