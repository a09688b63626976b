/*
 * Names the two shapes a survey scan can take and maps each to the lowercase string used in data,
 * with a codec that converts in both directions through those strings.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.mojang.serialization.Codec;

public enum SurveyScanType {
    FIXED_CUBE("fixed_cube"),
    FACE_OFFSET_PRISM("face_offset_prism");

    public static final Codec<SurveyScanType> CODEC = Codec.STRING.xmap(SurveyScanType::fromSerializedName, SurveyScanType::serializedName);

    private final String serializedName;

    SurveyScanType(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }

    public static SurveyScanType fromSerializedName(String name) {
        for (SurveyScanType type : values()) {
            if (type.serializedName.equals(name)) {
                return type;
            }
        }
        // Any name matching no constant, including null, decodes as FIXED_CUBE instead of failing.
        return FIXED_CUBE;
    }
}
