/*
 * Describes one data-driven survey tool adapter as decoded by the codec: the tool tag it applies
 * to, its priority, scan shape, prospect tag, base use cost and size parameters. All size fields
 * exist on every instance, but isValid reads only the ones that belong to the chosen scan type.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

public record SurveyToolAdapterDefinition(
        ResourceLocation toolTagId,
        int priority,
        SurveyScanType scanType,
        ResourceLocation prospectTagId,
        int baseUseCost,
        int radius,
        int primaryRadius,
        int secondaryRadius,
        int displacement
) {
    /**
     * Only tool_tag, scan_type and prospect_tag are required; priority defaults to 100,
     * base_use_cost to 1 and each size field to 0, so an entry with no sizes still decodes but
     * then fails isValid.
     */
    public static final Codec<SurveyToolAdapterDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("tool_tag").forGetter(SurveyToolAdapterDefinition::toolTagId),
            Codec.INT.optionalFieldOf("priority", 100).forGetter(SurveyToolAdapterDefinition::priority),
            SurveyScanType.CODEC.fieldOf("scan_type").forGetter(SurveyToolAdapterDefinition::scanType),
            ResourceLocation.CODEC.fieldOf("prospect_tag").forGetter(SurveyToolAdapterDefinition::prospectTagId),
            Codec.INT.optionalFieldOf("base_use_cost", 1).forGetter(SurveyToolAdapterDefinition::baseUseCost),
            Codec.INT.optionalFieldOf("radius", 0).forGetter(SurveyToolAdapterDefinition::radius),
            Codec.INT.optionalFieldOf("primary_radius", 0).forGetter(SurveyToolAdapterDefinition::primaryRadius),
            Codec.INT.optionalFieldOf("secondary_radius", 0).forGetter(SurveyToolAdapterDefinition::secondaryRadius),
            Codec.INT.optionalFieldOf("displacement", 0).forGetter(SurveyToolAdapterDefinition::displacement)
    ).apply(instance, SurveyToolAdapterDefinition::new));

    /**
     * FIXED_CUBE needs radius above 0, and FACE_OFFSET_PRISM needs either prism radius above 0, so
     * primary_radius 0 with secondary_radius 2 passes. Zero or negative values count as missing,
     * and displacement is not checked.
     */
    public boolean isValid() {
        return switch (this.scanType) {
            case FIXED_CUBE -> this.radius > 0;
            case FACE_OFFSET_PRISM -> this.primaryRadius > 0 || this.secondaryRadius > 0;
        };
    }
}
