/*
 * Describes a survey tool adapter by its id, the item tag that selects its tools and an integer
 * priority, with a codec that uses snake_case keys.
 */
package com.veldarix.tfcdepthprospecting.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

public record SyncedSurveyToolAdapter(ResourceLocation id, ResourceLocation toolTagId, int priority) {
    /**
     * Every field is required when decoding, and priority accepts any int, including negative
     * values.
     */
    public static final Codec<SyncedSurveyToolAdapter> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(SyncedSurveyToolAdapter::id),
            ResourceLocation.CODEC.fieldOf("tool_tag_id").forGetter(SyncedSurveyToolAdapter::toolTagId),
            Codec.INT.fieldOf("priority").forGetter(SyncedSurveyToolAdapter::priority)
    ).apply(instance, SyncedSurveyToolAdapter::new));
}
