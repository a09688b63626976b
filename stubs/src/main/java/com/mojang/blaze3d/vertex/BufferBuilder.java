// Stand-in for Minecraft's renderer (not available here): keeps what it is given and draws nothing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder {
    private final VertexFormat.Mode mode;
    private final List<MeshData.Vertex> vertices = new ArrayList<>();

    /**
     * No format is kept; Minecraft rejects vertices missing a format element.
     */
    BufferBuilder(VertexFormat.Mode mode) {
        this.mode = mode;
    }

    // Starts a vertex, white until setColor.
    public BufferBuilder addVertex(float x, float y, float z) {
        vertices.add(new MeshData.Vertex(x, y, z, 1.0F, 1.0F, 1.0F, 1.0F));
        return this;
    }

    // Colours the last vertex.
    public BufferBuilder setColor(float red, float green, float blue, float alpha) {
        MeshData.Vertex last = vertices.getLast();
        vertices.set(vertices.size() - 1, new MeshData.Vertex(last.x(), last.y(), last.z(), red, green, blue, alpha));
        return this;
    }

    // The vertices added, or null when there are none.
    public MeshData build() {
        return vertices.isEmpty() ? null : new MeshData(mode, vertices);
    }
}
