/*
 * Names the two ways a count can be shown and gives each a lowercase string, so codecs store the
 * mode as that string rather than as the constant's name.
 */
package com.veldarix.tfcdepthprospecting.data;

import com.mojang.serialization.Codec;

public enum CountMode {
    EXACT("exact"),
    APPROXIMATE("approximate");

    /**
     * Decoding never fails here, because fromSerializedName turns an unknown string into EXACT, so
     * a stored "rough" reads back as EXACT.
     */
    public static final Codec<CountMode> CODEC = Codec.STRING.xmap(CountMode::fromSerializedName, CountMode::serializedName);

    private final String serializedName;

    CountMode(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return this.serializedName;
    }

    public static CountMode fromSerializedName(String serializedName) {
        for (CountMode value : values()) {
            if (value.serializedName.equals(serializedName)) {
                return value;
            }
        }
        return EXACT;
    }
}
