/*
 * Stores up to ten block positions marked in one dimension, serialized as a dimension id plus a
 * list of positions.
 */
package com.veldarix.tfcdepthprospecting.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public record PencilMarkData(ResourceLocation dimensionId, List<BlockPos> marks) {
    public static final int MAX_MARKS = 10;

    public static final Codec<PencilMarkData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("dimension_id").forGetter(PencilMarkData::dimensionId),
            BlockPos.CODEC.listOf().fieldOf("marks").forGetter(PencilMarkData::marks)
    ).apply(instance, PencilMarkData::new));

    /**
     * The list is copied to an unmodifiable one before the size check, so later edits to the
     * caller's list cannot exceed MAX_MARKS. Eleven marks make the constructor throw, including
     * when the codec builds the record.
     */
    public PencilMarkData {
        marks = List.copyOf(marks);
        if (marks.size() > MAX_MARKS) {
            throw new IllegalArgumentException("Pencil mark data can store at most " + MAX_MARKS + " marks");
        }
    }
}
