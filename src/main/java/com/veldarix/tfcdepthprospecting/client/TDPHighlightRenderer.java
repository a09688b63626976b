/*
 * Draws outlines through terrain for the survey report or charcoal pencil the player holds. On
 * each client tick it reads the held item's data component and rebuilds a list of colored boxes
 * when the data, the dimension or the throttle calls for it; each such rebuild marks the overlay's
 * buffer dirty. The render pass turns a dirty list into a static line vertex buffer and draws both
 * overlays with depth testing off. The report and pencil overlays each keep their own box list,
 * dirty flag, vertex buffer and cache key, all static and all touched only from these client
 * events. With no level or player, all of it is cleared.
 */
package com.veldarix.tfcdepthprospecting.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.veldarix.tfcdepthprospecting.TDPDataComponents;
import com.veldarix.tfcdepthprospecting.TDPItems;
import com.veldarix.tfcdepthprospecting.data.PencilMarkData;
import com.veldarix.tfcdepthprospecting.data.SurveyReportData;
import com.veldarix.tfcdepthprospecting.survey.PencilGeometryHelper;
import com.veldarix.tfcdepthprospecting.survey.SurveyMinerals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.dries007.tfc.common.items.PropickItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import org.lwjgl.opengl.GL11;

final class TDPHighlightRenderer {
    /**
     * Boxes from the last report scan. ensureReportBuffer turns them into reportVertexBuffer on
     * the next render.
     */
    private static final List<ColoredBox> REPORT_BOXES = new ArrayList<>();
    private static VertexBuffer reportVertexBuffer;
    /**
     * Starts true so the first render after any rebuild or clear uploads fresh geometry.
     */
    private static boolean reportBufferDirty = true;
    private static ReportCacheKey cachedReportKey;
    /**
     * Sentinel paired with a null cachedReportKey. Since the key compare fails first, the next
     * tick always rescans after a reset.
     */
    private static long lastReportScanTick = Long.MIN_VALUE;
    /**
     * Chunk sentinels so any real player chunk counts as a change after reset.
     */
    private static int cachedReportChunkX = Integer.MIN_VALUE;
    private static int cachedReportChunkZ = Integer.MIN_VALUE;
    private static final List<ColoredBox> PENCIL_BOXES = new ArrayList<>();
    private static VertexBuffer pencilVertexBuffer;
    private static boolean pencilBufferDirty = true;
    /**
     * Null means no pencil overlay is cached, so the next marked pencil always triggers a rebuild.
     */
    private static PencilCacheKey cachedPencilKey;

    private TDPHighlightRenderer() {
    }

    /**
     * Produces box lists only; GPU buffers are built later in onRenderLevel. Leaving a world
     * clears client session state as well as every list, buffer and cache key here.
     */
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            TDPClientState.clearSession();
            reset();
            return;
        }
        updateReportOverlay(minecraft);
        updatePencilOverlay(minecraft.player);
    }

    /**
     * Runs for every stage event but draws only once, after translucent blocks. The &&
     * short-circuit skips building a buffer for an empty list, so an empty overlay costs nothing
     * per frame.
     */
    static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.gameRenderer.getMainCamera() == null) {
            return;
        }
        boolean renderReport = !REPORT_BOXES.isEmpty() && ensureReportBuffer();
        boolean renderPencil = !PENCIL_BOXES.isEmpty() && ensurePencilBuffer();
        if (!renderReport && !renderPencil) {
            return;
        }
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        poseStack.pushPose();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Outlines write no depth, so they neither hide each other nor block geometry drawn later
        // in the frame.
        RenderSystem.depthMask(false);
        RenderSystem.lineWidth(3.0F);
        try {
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            RenderSystem.applyModelViewMatrix();
            // Draw the outlines through blocks
            RenderSystem.depthFunc(GL11.GL_ALWAYS);
            // Applies the event's view matrix, then shifts world coordinates to be
            // camera-relative; a box at x=100 seen from a camera at x=98.5 is drawn at x=1.5.
            poseStack.mulPose(event.getModelViewMatrix());
            poseStack.translate(-camera.x(), -camera.y(), -camera.z());
            if (renderReport) {
                renderBuffer(reportVertexBuffer, poseStack, event);
            }
            if (renderPencil) {
                renderBuffer(pencilVertexBuffer, poseStack, event);
            }
        } finally {
            // Runs even if a draw throws, restoring depth test, depth writes, line width, blend
            // and the pose stack so later rendering sees normal state.
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.depthMask(true);
            RenderSystem.lineWidth(1.0F);
            RenderSystem.disableBlend();
            poseStack.popPose();
            RenderSystem.applyModelViewMatrix();
        }
    }

    /**
     * Drops both overlays and every cache key and sentinel, so the next tick with a level rebuilds
     * from nothing.
     */
    static void reset() {
        clearReportBoxes();
        clearPencilBoxes();
        cachedReportKey = null;
        lastReportScanTick = Long.MIN_VALUE;
        cachedReportChunkX = Integer.MIN_VALUE;
        cachedReportChunkZ = Integer.MIN_VALUE;
        cachedPencilKey = null;
    }

    /**
     * Clears the overlay when highlighting is off, no report is held, or the report belongs to
     * another dimension. Otherwise it rescans when the report, the player's chunk or the throttle
     * window changes.
     */
    private static void updateReportOverlay(Minecraft minecraft) {
        if (!TDPClientState.reportHighlightEnabled()) {
            clearReportBoxes();
            cachedReportKey = null;
            return;
        }
        HeldReport heldReport = findHeldReport(minecraft.player);
        if (heldReport == null) {
            clearReportBoxes();
            cachedReportKey = null;
            return;
        }
        SurveyReportData report = heldReport.report();
        if (!minecraft.level.dimension().location().equals(report.dimensionId())) {
            clearReportBoxes();
            cachedReportKey = null;
            return;
        }
        long gameTime = minecraft.level.getGameTime();
        // createdGameTime is part of the key, so a new report with the same bounds still counts as
        // a different report.
        ReportCacheKey key = new ReportCacheKey(report.dimensionId(), report.minPos(), report.maxPos(), report.createdGameTime());
        int chunkX = minecraft.player.chunkPosition().x;
        int chunkZ = minecraft.player.chunkPosition().z;
        // Rescan at most every 10 ticks unless the report or player chunk changed
        if (key.equals(cachedReportKey) && chunkX == cachedReportChunkX && chunkZ == cachedReportChunkZ && gameTime - lastReportScanTick < 10L) {
            return;
        }
        // With a scan at tick 100 and nothing else changed, tick 105 gives 5 < 10 and skips, while
        // tick 110 gives 10 and rescans. Chunk loading near the player can then show up in the
        // highlight.
        cachedReportKey = key;
        cachedReportChunkX = chunkX;
        cachedReportChunkZ = chunkZ;
        lastReportScanTick = gameTime;
        rebuildReportBoxes(report);
    }

    /**
     * Pencil marks are not rescanned on a timer. Boxes come only from the mark list, so they are
     * rebuilt just when the dimension or the marks change.
     */
    private static void updatePencilOverlay(Player player) {
        HeldPencil heldPencil = findVisibleMarkedPencil(player);
        if (heldPencil == null) {
            clearPencilBoxes();
            cachedPencilKey = null;
            return;
        }
        PencilMarkData marks = heldPencil.data();
        if (!player.level().dimension().location().equals(marks.dimensionId())) {
            clearPencilBoxes();
            cachedPencilKey = null;
            return;
        }
        // Record equality compares the lists element by element in order. The same marks in a
        // different order therefore count as a change and rebuild.
        PencilCacheKey key = new PencilCacheKey(marks.dimensionId(), marks.marks());
        if (key.equals(cachedPencilKey)) {
            return;
        }
        cachedPencilKey = key;
        rebuildPencilBoxes(marks);
    }

    /**
     * Visits every block in the report's inclusive bounds, so cost grows with volume; a 16x16x64
     * region is 16384 lookups per scan. Unloaded positions are skipped rather than read.
     */
    private static void rebuildReportBoxes(SurveyReportData report) {
        clearReportBoxes();
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        Set<String> allowedMinerals = new HashSet<>();
        // Only minerals listed in the report are highlighted, even if other ore blocks sit inside
        // the bounds.
        report.minerals().forEach(entry -> allowedMinerals.add(entry.mineralKey()));
        for (BlockPos cursor : BlockPos.betweenClosed(report.minPos(), report.maxPos())) {
            if (!minecraft.level.isLoaded(cursor)) {
                continue;
            }
            Block block = minecraft.level.getBlockState(cursor).getBlock();
            String rawMineralKey = SurveyMinerals.keyForBlock(block);
            if (rawMineralKey != null && allowedMinerals.contains(rawMineralKey)) {
                // Grows the box by 0.01 on each side, so lines sit just outside the block faces
                // rather than on them.
                REPORT_BOXES.add(new ColoredBox(new AABB(cursor).inflate(0.01D), 1.0F, 0.78F, 0.20F, 1.0F));
                continue;
            }
            // When the block itself has no matching key, the block returned by
            // PropickItem.getRepresentative is checked instead. Any block it maps to a listed
            // mineral is highlighted in the same color.
            Block representative = PropickItem.getRepresentative(block);
            String representativeMineralKey = SurveyMinerals.keyForBlock(representative);
            if (representativeMineralKey != null && allowedMinerals.contains(representativeMineralKey)) {
                REPORT_BOXES.add(new ColoredBox(new AABB(cursor).inflate(0.01D), 1.0F, 0.78F, 0.20F, 1.0F));
            }
        }
        reportBufferDirty = true;
    }

    /**
     * Every mark gets a black box, while the center block from PencilGeometryHelper gets a red one
     * added last. A mark equal to the center is skipped so that position is not drawn black as
     * well. Duplicate marks each add a box.
     */
    private static void rebuildPencilBoxes(PencilMarkData data) {
        clearPencilBoxes();
        Optional<BlockPos> center = PencilGeometryHelper.centerBlock(data);
        for (BlockPos mark : data.marks()) {
            if (center.isPresent() && center.get().equals(mark)) {
                continue;
            }
            PENCIL_BOXES.add(new ColoredBox(new AABB(mark).inflate(0.01D), 0.0F, 0.0F, 0.0F, 1.0F));
        }
        center.ifPresent(pos -> PENCIL_BOXES.add(new ColoredBox(new AABB(pos).inflate(0.01D), 1.0F, 0.0F, 0.0F, 1.0F)));
        pencilBufferDirty = true;
    }

    private static void renderBuffer(VertexBuffer buffer, PoseStack poseStack, RenderLevelStageEvent event) {
        buffer.bind();
        // Uses whatever shader is current; onRenderLevel sets the position-color shader before
        // calling this.
        buffer.drawWithShader(poseStack.last().pose(), event.getProjectionMatrix(), RenderSystem.getShader());
        VertexBuffer.unbind();
    }

    /**
     * A clean flag reports whether a buffer exists. A dirty flag discards the old buffer and
     * clears the flag before building, so an empty list or null mesh is not retried every frame
     * until the boxes change again.
     */
    private static boolean ensureReportBuffer() {
        if (!reportBufferDirty) {
            return reportVertexBuffer != null;
        }
        discardReportBuffer();
        reportBufferDirty = false;
        if (REPORT_BOXES.isEmpty()) {
            return false;
        }
        reportVertexBuffer = buildBuffer(REPORT_BOXES);
        return reportVertexBuffer != null;
    }

    private static boolean ensurePencilBuffer() {
        if (!pencilBufferDirty) {
            return pencilVertexBuffer != null;
        }
        discardPencilBuffer();
        pencilBufferDirty = false;
        if (PENCIL_BOXES.isEmpty()) {
            return false;
        }
        pencilVertexBuffer = buildBuffer(PENCIL_BOXES);
        return pencilVertexBuffer != null;
    }

    /**
     * DEBUG_LINES treats each consecutive vertex pair as one segment. A null mesh from build()
     * yields a null buffer, which the ensure methods report as nothing to draw. STATIC usage fits
     * geometry uploaded once per rebuild and drawn many times.
     */
    private static VertexBuffer buildBuffer(List<ColoredBox> boxes) {
        Tesselator tessellator = Tesselator.getInstance();
        BufferBuilder buffer = tessellator.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
        for (ColoredBox box : boxes) {
            appendLineBox(buffer, box.box(), box.red(), box.green(), box.blue(), box.alpha());
        }
        MeshData mesh = buffer.build();
        if (mesh == null) {
            return null;
        }
        VertexBuffer vertexBuffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        vertexBuffer.bind();
        vertexBuffer.upload(mesh);
        VertexBuffer.unbind();
        return vertexBuffer;
    }

    /**
     * Emits 24 vertices, which form 12 edges: the four top edges, then the four bottom edges, then
     * the four vertical edges. Pairs must stay together, since dropping or reordering a single
     * vertex shifts every later segment.
     */
    private static void appendLineBox(BufferBuilder buffer, AABB box, float red, float green, float blue, float alpha) {
        float minX = (float) box.minX;
        float minY = (float) box.minY;
        float minZ = (float) box.minZ;
        float maxX = (float) box.maxX;
        float maxY = (float) box.maxY;
        float maxZ = (float) box.maxZ;
        buffer.addVertex(minX, maxY, minZ).setColor(red, green, blue, alpha);
        buffer.addVertex(maxX, maxY, minZ).setColor(red, green, blue, alpha);
        buffer.addVertex(maxX, maxY, minZ).setColor(red, green, blue, alpha);
        buffer.addVertex(maxX, maxY, maxZ).setColor(red, green, blue, alpha);
        buffer.addVertex(maxX, maxY, maxZ).setColor(red, green, blue, alpha);
        buffer.addVertex(minX, maxY, maxZ).setColor(red, green, blue, alpha);
        buffer.addVertex(minX, maxY, maxZ).setColor(red, green, blue, alpha);
        buffer.addVertex(minX, maxY, minZ).setColor(red, green, blue, alpha);
        // Bottom face, walked around the same way as the top.
        buffer.addVertex(maxX, minY, minZ).setColor(red, green, blue, alpha);
        buffer.addVertex(maxX, minY, maxZ).setColor(red, green, blue, alpha);
        buffer.addVertex(maxX, minY, maxZ).setColor(red, green, blue, alpha);
        buffer.addVertex(minX, minY, maxZ).setColor(red, green, blue, alpha);
        buffer.addVertex(minX, minY, maxZ).setColor(red, green, blue, alpha);
        buffer.addVertex(minX, minY, minZ).setColor(red, green, blue, alpha);
        buffer.addVertex(minX, minY, minZ).setColor(red, green, blue, alpha);
        buffer.addVertex(maxX, minY, minZ).setColor(red, green, blue, alpha);
        // Vertical edges, one pair per corner, joining bottom to top.
        buffer.addVertex(maxX, minY, maxZ).setColor(red, green, blue, alpha);
        buffer.addVertex(maxX, maxY, maxZ).setColor(red, green, blue, alpha);
        buffer.addVertex(maxX, minY, minZ).setColor(red, green, blue, alpha);
        buffer.addVertex(maxX, maxY, minZ).setColor(red, green, blue, alpha);
        buffer.addVertex(minX, minY, maxZ).setColor(red, green, blue, alpha);
        buffer.addVertex(minX, maxY, maxZ).setColor(red, green, blue, alpha);
        buffer.addVertex(minX, minY, minZ).setColor(red, green, blue, alpha);
        buffer.addVertex(minX, maxY, minZ).setColor(red, green, blue, alpha);
    }

    /**
     * Drops the boxes, frees the GPU buffer right away and marks it dirty. Used whenever the
     * overlay should vanish or be rebuilt.
     */
    private static void clearReportBoxes() {
        REPORT_BOXES.clear();
        discardReportBuffer();
        reportBufferDirty = true;
    }

    private static void clearPencilBoxes() {
        PENCIL_BOXES.clear();
        discardPencilBuffer();
        pencilBufferDirty = true;
    }

    /**
     * Closing frees the GPU buffer; nulling it stops render code and the ensure methods from using
     * a closed buffer.
     */
    private static void discardReportBuffer() {
        if (reportVertexBuffer != null) {
            reportVertexBuffer.close();
            reportVertexBuffer = null;
        }
    }

    private static void discardPencilBuffer() {
        if (pencilVertexBuffer != null) {
            pencilVertexBuffer.close();
            pencilVertexBuffer = null;
        }
    }

    /**
     * The main hand wins over the offhand. A stack counts only if it is a survey report item and
     * also carries report data; data on any other item is ignored.
     */
    private static HeldReport findHeldReport(Player player) {
        ItemStack mainHand = player.getMainHandItem();
        SurveyReportData mainHandReport = mainHand.get(TDPDataComponents.SURVEY_REPORT.get());
        if (mainHand.is(TDPItems.SURVEY_REPORT.get()) && mainHandReport != null) {
            return new HeldReport(mainHandReport);
        }
        ItemStack offhand = player.getOffhandItem();
        SurveyReportData offhandReport = offhand.get(TDPDataComponents.SURVEY_REPORT.get());
        if (offhand.is(TDPItems.SURVEY_REPORT.get()) && offhandReport != null) {
            return new HeldReport(offhandReport);
        }
        return null;
    }

    /**
     * Same main-hand-first rule for the charcoal pencil. A pencil with no marks is treated as not
     * held, which clears the overlay.
     */
    private static HeldPencil findVisibleMarkedPencil(Player player) {
        ItemStack mainHand = player.getMainHandItem();
        PencilMarkData mainHandMarks = mainHand.get(TDPDataComponents.PENCIL_MARKS.get());
        if (mainHand.is(TDPItems.CHARCOAL_PENCIL.get()) && mainHandMarks != null && !mainHandMarks.marks().isEmpty()) {
            return new HeldPencil(mainHandMarks);
        }
        ItemStack offhand = player.getOffhandItem();
        PencilMarkData offhandMarks = offhand.get(TDPDataComponents.PENCIL_MARKS.get());
        if (offhand.is(TDPItems.CHARCOAL_PENCIL.get()) && offhandMarks != null && !offhandMarks.marks().isEmpty()) {
            return new HeldPencil(offhandMarks);
        }
        return null;
    }

    private record HeldReport(SurveyReportData report) {
    }

    private record HeldPencil(PencilMarkData data) {
    }

    /**
     * Identifies a report by dimension, bounds and creation time; the mineral list is not part of
     * it.
     */
    private record ReportCacheKey(ResourceLocation dimensionId, BlockPos minPos, BlockPos maxPos, long createdGameTime) {
    }

    private record PencilCacheKey(ResourceLocation dimensionId, List<BlockPos> marks) {
        /**
         * Stores an unmodifiable copy of the marks, so the cached key is not tied to a list that
         * might change later.
         */
        private PencilCacheKey {
            marks = List.copyOf(marks);
        }
    }

    /**
     * Color parts are 0 to 1 floats passed straight to setColor; 1, 0.78, 0.2 is the report color,
     * black marks pencil points and red marks the pencil center.
     */
    private record ColoredBox(AABB box, float red, float green, float blue, float alpha) {
    }
}
