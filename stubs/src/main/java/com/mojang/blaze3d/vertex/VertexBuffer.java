// Stand-in for Minecraft's renderer (not available here): keeps what it is given and draws nothing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

public class VertexBuffer {
    // Every draw since the host last cleared this list.
    public static final List<Draw> DRAWS = new ArrayList<>();

    private MeshData mesh;

    /**
     * Usage is ignored; only STATIC exists here, while Minecraft also has DYNAMIC.
     */
    public VertexBuffer(Usage usage) {
    }

    public void bind() {
    }

    public static void unbind() {
    }

    public void upload(MeshData mesh) {
        this.mesh = mesh;
    }

    // Records a draw of the uploaded mesh; a closed buffer draws nothing.
    public void drawWithShader(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (mesh != null) {
            DRAWS.add(new Draw(mesh, new Matrix4f(modelView), new Matrix4f(projection), shader));
        }
    }

    public void close() {
        mesh = null;
    }

    public enum Usage {
        STATIC
    }

    public record Draw(MeshData mesh, Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
    }
}
