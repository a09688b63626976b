// Stand-in for Minecraft's renderer (not available here): keeps what it is given and draws nothing.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Unlike Minecraft's, this holds no native buffer and needs no close.
 */
public record MeshData(VertexFormat.Mode mode, List<Vertex> vertices) {
    public MeshData {
        vertices = List.copyOf(vertices);
    }

    public record Vertex(float x, float y, float z, float red, float green, float blue, float alpha) {
    }
}
