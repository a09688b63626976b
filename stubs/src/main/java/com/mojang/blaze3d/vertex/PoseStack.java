// Stand-in for Minecraft's renderer (not available here): keeps what it is given and draws nothing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        poses.push(new Pose(new Matrix4f(poses.peek().pose())));
    }

    public void popPose() {
        poses.pop();
    }

    public void mulPose(Matrix4f matrix) {
        poses.peek().pose().mul(matrix);
    }

    public void translate(double x, double y, double z) {
        poses.peek().pose().translate((float) x, (float) y, (float) z);
    }

    public Pose last() {
        return poses.peek();
    }

    /**
     * Keeps only the position matrix; Minecraft's Pose also holds a normal matrix, which pushPose
     * copies.
     */
    public static final class Pose {
        private final Matrix4f pose;

        private Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f pose() {
            return pose;
        }
    }
}
