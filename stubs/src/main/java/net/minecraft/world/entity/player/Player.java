// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

// A player on either side. The integrated client's player mirrors its server player: it reads the server
// player's position, sends its sneaking to it, and holds copies of its slots that the host refreshes.
public class Player {
    private static final double BLOCK_INTERACTION_RANGE = 4.5D;
    private static final double EYE_HEIGHT = 1.62D;

    public final ServerPlayer serverPlayer;
    public float fallDistance;
    protected Level level;
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns(this);
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final List<Component> shownMessages = new ArrayList<>();
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;

    public Player(Level level, ServerPlayer serverPlayer) {
        this.level = level;
        this.serverPlayer = serverPlayer;
    }

    public Level level() {
        return level;
    }

    public boolean isAlive() {
        return true; // nothing in the stand-in hurts players
    }

    public boolean isShiftKeyDown() {
        return serverPlayer != null ? serverPlayer.isShiftKeyDown() : shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        if (serverPlayer != null) {
            serverPlayer.setShiftKeyDown(shiftKeyDown);
        }
        this.shiftKeyDown = shiftKeyDown;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    // Chat and action bar messages, kept in the order they were shown.
    public void displayClientMessage(Component message, boolean actionBar) {
        shownMessages.add(message);
    }

    public List<Component> getShownMessages() {
        return shownMessages;
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        @SuppressWarnings("unchecked")
        T data = (T) attachments.computeIfAbsent(type.get(), AttachmentType::create);
        return data;
    }

    public Vec3 position() {
        return serverPlayer != null ? serverPlayer.position() : position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position());
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    /**
     * Eye height stays 1.62 even while sneaking, whereas in the game a crouching player's eyes sit
     * lower, at 1.27.
     */
    public Vec3 getEyePosition() {
        return position().add(new Vec3(0.0D, EYE_HEIGHT, 0.0D));
    }

    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        // The reach is fixed at 4.5 here, while the game reads the player's block interaction
        // range attribute, which modifiers can change.
        double range = BLOCK_INTERACTION_RANGE + distance;
        return new AABB(pos).distanceToSqr(getEyePosition()) < range * range;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.position = new Vec3(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    // The stand-in has no movement physics: players stay where they are put.
    public void setDeltaMovement(Vec3 deltaMovement) {
    }

    public void setDeltaMovement(double x, double y, double z) {
    }

    public void setJumping(boolean jumping) {
    }

    // Drops the stack at the player's feet.
    public void drop(ItemStack stack, boolean includeThrowerName) {
        // No item entity is spawned: the stack only joins the level's list and includeThrowerName
        // is ignored, where the game spawns an item entity and returns it.
        level.droppedItems.add(stack);
    }
}
