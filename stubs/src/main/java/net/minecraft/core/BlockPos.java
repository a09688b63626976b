// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public record BlockPos(int x, int y, int z) {
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf().xmap(
            list -> new BlockPos(list.get(0), list.get(1), list.get(2)),
            pos -> List.of(pos.x, pos.y, pos.z));

    public static BlockPos containing(Vec3 position) {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }

    // Every position in the box between the two corners, x fastest.
    public static Iterable<BlockPos> betweenClosed(BlockPos first, BlockPos second) {
        // Fresh positions go into a list with y outermost, then z; Minecraft reuses one mutable
        // position and steps y before z.
        List<BlockPos> positions = new ArrayList<>();
        for (int y = Math.min(first.y, second.y); y <= Math.max(first.y, second.y); y++) {
            for (int z = Math.min(first.z, second.z); z <= Math.max(first.z, second.z); z++) {
                for (int x = Math.min(first.x, second.x); x <= Math.max(first.x, second.x); x++) {
                    positions.add(new BlockPos(x, y, z));
                }
            }
        }
        return positions;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos immutable() {
        return this;
    }
}
