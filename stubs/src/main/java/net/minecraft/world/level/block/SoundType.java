// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public record SoundType(float volume, float pitch, SoundEvent hitSound) {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, new SoundEvent(ResourceLocation.withDefaultNamespace("block.stone.hit")));

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getHitSound() {
        return hitSound;
    }
}
