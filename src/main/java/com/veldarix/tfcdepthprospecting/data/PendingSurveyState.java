/*
 * Mutable holder for one survey waiting to finish. start records the anchor, the dimension, the
 * game time it ends and a report item, and clear restores every field to its idle value. Callers
 * should use isActive to tell a live survey from a cleared one, because the cleared anchor
 * Vec3.ZERO is also a real position.
 */
package com.veldarix.tfcdepthprospecting.data;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class PendingSurveyState {
    private boolean active;
    private Vec3 anchor = Vec3.ZERO;
    private ResourceKey<Level> dimension;
    private long finishGameTime;
    private ItemStack pendingReport = ItemStack.EMPTY;

    public boolean isActive() {
        return this.active;
    }

    public Vec3 anchor() {
        return this.anchor;
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public long finishGameTime() {
        return this.finishGameTime;
    }

    public ItemStack pendingReport() {
        return this.pendingReport;
    }

    public void start(Vec3 anchor, ResourceKey<Level> dimension, long finishGameTime, ItemStack pendingReport) {
        this.active = true;
        this.anchor = anchor;
        this.dimension = dimension;
        this.finishGameTime = finishGameTime;
        // Copying means later changes to the caller's stack do not alter the stored report.
        this.pendingReport = pendingReport.copy();
    }

    public void clear() {
        this.active = false;
        this.anchor = Vec3.ZERO;
        // The dimension is null once cleared, so read it only while isActive is true.
        this.dimension = null;
        this.finishGameTime = 0L;
        this.pendingReport = ItemStack.EMPTY;
    }
}
