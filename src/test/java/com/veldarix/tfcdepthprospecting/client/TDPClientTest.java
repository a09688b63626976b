/*
 * JUnit tests for the client side, each starting a new server with stone at FLOOR. They check the
 * adapter and flags synced to TDPClientState and the confirmation screen that gates a deep survey.
 * They also cover the conflict message shown in place of that screen and the book a report opens.
 * Held-item outlines are checked through the vertices recorded in VertexBuffer.DRAWS.
 */
package com.veldarix.tfcdepthprospecting.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.veldarix.tfcdepthprospecting.TDPAttachments;
import com.veldarix.tfcdepthprospecting.TDPConfig;
import com.veldarix.tfcdepthprospecting.TDPDataComponents;
import com.veldarix.tfcdepthprospecting.TDPItems;
import com.veldarix.tfcdepthprospecting.TDPTags;
import com.veldarix.tfcdepthprospecting.TFCDepthProspecting;
import com.veldarix.tfcdepthprospecting.data.CountMode;
import com.veldarix.tfcdepthprospecting.data.MineralEntry;
import com.veldarix.tfcdepthprospecting.data.PencilMarkData;
import com.veldarix.tfcdepthprospecting.data.SurveyReportData;
import com.veldarix.tfcdepthprospecting.gametest.TDPGameTestSupport;
import com.veldarix.tfcdepthprospecting.survey.JsonSurveyToolAdapter;
import com.veldarix.tfcdepthprospecting.survey.SurveyReportBook;
import com.veldarix.tfcdepthprospecting.survey.SurveyScanHelper;
import com.veldarix.tfcdepthprospecting.survey.SurveyScanType;
import com.veldarix.tfcdepthprospecting.survey.SurveyToolAdapterDefinition;
import com.veldarix.tfcdepthprospecting.survey.SurveyToolAdapterRegistry;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TDPClientTest {
    private static final BlockPos FLOOR = new BlockPos(0, -1, 0);

    private MinecraftServer server;

    @BeforeEach
    void startServer(@TempDir Path run) {
        ModLoader.boot(Dist.CLIENT, TFCDepthProspecting.class);
        server = new MinecraftServer(run);
        // The stone gives the clicks aimed at FLOOR a solid block, and each test gets its own
        // temporary directory and server.
        server.overworld().setBlockAndUpdate(FLOOR, Blocks.STONE.defaultBlockState());
    }

    @Test
    void loginAndReloadSyncAdaptersAndFlagsToTheClient() {
        server.placeNewPlayer();
        Item propick = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
        // Right after login and before any overrides, the built-in propick adapter is the synced
        // best match, and deep survey and report highlight are both off.
        assertEquals("tfcdepthprospecting:builtin/propick",
                TDPClientState.findBestSyncedAdapter(new ItemStack(propick)).adapter().id().toString());
        assertFalse(TDPClientState.deepSurveyEnabled());
        assertFalse(TDPClientState.reportHighlightEnabled());

        // The flags are read after the override scope has closed and still show the reloaded
        // values. So the client keeps what the reload synced until the next sync.
        try (var ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20, true, true, false)) {
            server.reloadResources();
        }
        assertTrue(TDPClientState.deepSurveyEnabled());
        assertTrue(TDPClientState.reportHighlightEnabled());
        assertFalse(TDPClientState.multiMineralScanEnabled());
    }

    @Test
    void confirmScreenStartsTheSurveyOnYesOnly() {
        try (var ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20)) {
            ServerPlayer player = server.placeNewPlayer();
            Item propick = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            TDPGameTestSupport.equipSurveyLoadout(player, propick, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            // A sneaking use on FLOOR opens a ConfirmScreen instead of starting a survey. Pressing
            // No closes the screen and leaves no survey active.
            server.useItemOn(player, InteractionHand.MAIN_HAND, FLOOR, Direction.UP);
            assertInstanceOf(ConfirmScreen.class, Minecraft.getInstance().screen).pressNo();
            assertNull(Minecraft.getInstance().screen);
            assertFalse(player.getData(TDPAttachments.PENDING_SURVEY).isActive());

            server.useItemOn(player, InteractionHand.MAIN_HAND, FLOOR, Direction.UP);
            // Pressing Yes starts the survey: the propick takes 20 damage, the pencil takes 9, and
            // the single sheet of paper is used up.
            assertInstanceOf(ConfirmScreen.class, Minecraft.getInstance().screen).pressYes();
            assertNull(Minecraft.getInstance().screen);
            assertTrue(player.getData(TDPAttachments.PENDING_SURVEY).isActive());
            assertEquals(20, player.getMainHandItem().getDamageValue());
            assertEquals(9, player.getOffhandItem().getDamageValue());
            assertEquals(0, TDPGameTestSupport.countInventoryItem(player, Items.PAPER));
        }
    }

    @Test
    void equalPriorityAdaptersShowTheConflictInsteadOfTheScreen() {
        // Two adapters with different ids share this one definition at priority 2000 for the
        // propick tag, so neither outranks the other.
        SurveyToolAdapterDefinition definition = new SurveyToolAdapterDefinition(TDPTags.SURVEY_TOOL_PROPICK.location(), 2000,
                SurveyScanType.FIXED_CUBE, SurveyScanHelper.TFC_PROSPECTABLE, 1, 4, 0, 0, 0);
        // Both resources close when the try block ends, the adapters before the overrides, in
        // reverse order of opening.
        try (var overrides = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20);
             var adapters = SurveyToolAdapterRegistry.pushTestAdapters(List.of(
                     new JsonSurveyToolAdapter(ResourceLocation.parse("test:one"), definition),
                     new JsonSurveyToolAdapter(ResourceLocation.parse("test:two"), definition)))) {
            ServerPlayer player = server.placeNewPlayer();
            Item propick = TDPGameTestSupport.firstItemInTag(TDPTags.SURVEY_TOOL_PROPICK);
            TDPGameTestSupport.equipSurveyLoadout(player, propick, 0, TDPItems.CHARCOAL_PENCIL.get(), 0, 1, true);

            server.useItemOn(player, InteractionHand.MAIN_HAND, FLOOR, Direction.UP);

            // No screen opens, and the client player's last message is the translated conflict
            // text.
            assertNull(Minecraft.getInstance().screen);
            assertEquals(Component.translatable("tfcdepthprospecting.message.adapter_conflict").getString(),
                    Minecraft.getInstance().player.getShownMessages().getLast().getString());
        }
    }

    @Test
    void usingAReportOpensItsBook() {
        ServerPlayer player = server.placeNewPlayer();
        SurveyReportData report = report(List.of(new MineralEntry("native_gold", Component.literal("Native Gold"), 3)));
        player.setItemInHand(InteractionHand.MAIN_HAND, reportStack(report));

        // A plain use of the report opens a BookViewScreen. Its pages must match
        // SurveyReportBook.createPages for the same data, page for page, and the first page shows
        // the mineral with its count.
        server.useItem(player, InteractionHand.MAIN_HAND);

        List<Component> pages = assertInstanceOf(BookViewScreen.class, Minecraft.getInstance().screen).getBookAccess().pages();
        assertEquals(SurveyReportBook.createPages(report).stream().map(Component::getString).toList(),
                pages.stream().map(Component::getString).toList());
        assertTrue(pages.getFirst().getString().contains("Native Gold: 3"));
    }

    @Test
    void heldReportOutlinesItsMineralsInItsAreaOnlyWhenTheServerAllowsIt() {
        // The report box spans -4 to 4 on x and z. Gold at x 2 lies inside and is in the report,
        // copper lies inside but is not in the report, and gold at x 9 lies outside the box.
        BlockPos goldInside = new BlockPos(2, -2, 2);
        setBlock(goldInside, "tfc:ore/rich_native_gold/granite");
        setBlock(new BlockPos(-2, -2, 2), "tfc:ore/normal_native_copper/granite");
        setBlock(new BlockPos(9, -2, 2), "tfc:ore/normal_native_gold/granite");
        ServerPlayer player = server.placeNewPlayer();
        player.setItemInHand(InteractionHand.MAIN_HAND, reportStack(report(List.of(new MineralEntry("native_gold", Component.literal("Native Gold"), 1)))));

        // Highlighting is off by default, so a tick followed by a render records no draws.
        server.tick();
        Minecraft.getInstance().gameRenderer.renderLevel();
        assertTrue(VertexBuffer.DRAWS.isEmpty());

        // After the reload with the highlight overrides, one draw holds 24 vertices. All of them
        // have x between 1.9 and 3.1 and green 0.78, so only the gold block at x 2 inside the box
        // is outlined.
        try (var ignored = TDPConfig.pushTestOverrides(20, CountMode.EXACT, true, 20, true, true, true)) {
            server.reloadResources();
        }
        server.tick();
        Minecraft.getInstance().gameRenderer.renderLevel();
        assertEquals(1, VertexBuffer.DRAWS.size());
        List<MeshData.Vertex> vertices = VertexBuffer.DRAWS.getFirst().mesh().vertices();
        assertEquals(24, vertices.size());
        assertTrue(vertices.stream().allMatch(vertex -> vertex.x() > 1.9F && vertex.x() < 3.1F && vertex.green() == 0.78F));
    }

    @Test
    void heldMarkedPencilOutlinesItsMarksAndItsCenterInRed() {
        ServerPlayer player = server.placeNewPlayer();
        ItemStack pencil = new ItemStack(TDPItems.CHARCOAL_PENCIL.get());
        // The marks at x 0 and x 4 have their midpoint at x 2. The pencil works from the offhand.
        pencil.set(TDPDataComponents.PENCIL_MARKS.get(), new PencilMarkData(Level.OVERWORLD.location(),
                List.of(new BlockPos(0, 0, 0), new BlockPos(4, 0, 0))));
        player.setItemInHand(InteractionHand.OFF_HAND, pencil);

        server.tick();
        Minecraft.getInstance().gameRenderer.renderLevel();

        List<MeshData.Vertex> vertices = VertexBuffer.DRAWS.getFirst().mesh().vertices();
        // The draw holds three boxes of 24 vertices each, one per mark plus the center. Only the
        // center box is red, and it spans x 2 to 3.
        assertEquals(3 * 24, vertices.size());
        List<MeshData.Vertex> red = vertices.stream().filter(vertex -> vertex.red() == 1.0F).toList();
        assertEquals(24, red.size());
        assertTrue(red.stream().allMatch(vertex -> vertex.x() > 1.9F && vertex.x() < 3.1F));
    }

    private void setBlock(BlockPos pos, String block) {
        server.overworld().setBlockAndUpdate(pos, TDPGameTestSupport.block(block).defaultBlockState());
    }

    private static SurveyReportData report(List<MineralEntry> minerals) {
        // The area is fixed from (-4, -6, -4) to (4, 2, 4) in the overworld, with exact counts and
        // time 0, so only the mineral list changes between callers.
        return new SurveyReportData(Level.OVERWORLD.location(), FLOOR, Optional.of(FLOOR.offset(0, 1, 0)),
                "Propick", "tfcdepthprospecting:builtin/propick", "tfc:prospectable",
                new BlockPos(-4, -6, -4), new BlockPos(4, 2, 4), CountMode.EXACT, minerals, 0L);
    }

    private static ItemStack reportStack(SurveyReportData report) {
        // The plain report item carries its data only through this component.
        ItemStack stack = new ItemStack(TDPItems.SURVEY_REPORT.get());
        stack.set(TDPDataComponents.SURVEY_REPORT.get(), report);
        return stack;
    }
}
