// Stand-in for Minecraft's renderer (not available here): keeps what it is given and draws nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

// Only the shader is kept: the state calls have nothing to set without a GPU.
public final class RenderSystem {
    private static ShaderInstance shader;

    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void depthMask(boolean enabled) {
    }

    public static void lineWidth(float width) {
    }

    public static void depthFunc(int func) {
    }

    public static void applyModelViewMatrix() {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }
}
