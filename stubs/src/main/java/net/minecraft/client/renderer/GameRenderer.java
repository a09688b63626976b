// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

// Renders a frame: the camera at the player's eyes, the level stage events, and nothing drawn on screen.
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();

    private final Minecraft minecraft;
    private Camera mainCamera = new Camera(Vec3.ZERO);

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public void renderLevel() {
        VertexBuffer.DRAWS.clear();
        if (minecraft.player != null) {
            mainCamera = new Camera(minecraft.player.getEyePosition());
        }
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70.0D), 16.0F / 9.0F, 0.05F, 1024.0F);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), new Matrix4f(), projection, mainCamera));
    }
}
