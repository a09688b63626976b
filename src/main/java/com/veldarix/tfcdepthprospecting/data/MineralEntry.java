/*
 * Holds one mineral line of a report (a key, a chat component to display and a whole-number
 * count), with a codec that uses snake_case field names.
 */
package com.veldarix.tfcdepthprospecting.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

public record MineralEntry(String mineralKey, Component displayName, int exactCount) {
    /**
     * All three fields are read with fieldOf, so decoding fails if any one of them is absent.
     */
    public static final Codec<MineralEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("mineral_key").forGetter(MineralEntry::mineralKey),
            ComponentSerialization.CODEC.fieldOf("display_name").forGetter(MineralEntry::displayName),
            Codec.INT.fieldOf("exact_count").forGetter(MineralEntry::exactCount)
    ).apply(instance, MineralEntry::new));
}
