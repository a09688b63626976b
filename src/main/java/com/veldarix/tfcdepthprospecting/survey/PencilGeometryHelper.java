/*
 * Turns 2 to 10 pencil marks into one centre block: the midpoint for two, the triangle's
 * circumcentre for three, and the plain average for four to ten. Each is computed from block
 * centres and floored back with BlockPos.containing. Other counts, and results that are degenerate
 * or not finite, give an empty Optional.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.veldarix.tfcdepthprospecting.data.PencilMarkData;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Pure geometry helper for charcoal pencil indicator center calculation.
 */
public final class PencilGeometryHelper {
    /**
     * Compared against the squared cross-product length. Block centres differ by whole numbers, so
     * that length is an integer and only exactly collinear marks fall below the threshold.
     */
    private static final double EPSILON = 1.0E-6;

    private PencilGeometryHelper() {
    }

    public static Optional<BlockPos> centerBlock(final PencilMarkData data) {
        return centerBlock(data.marks());
    }

    public static Optional<BlockPos> centerBlock(final List<BlockPos> marks) {
        // Counts of 0, 1, or more than 10 produce no centre.
        return switch (marks.size()) {
            case 2 -> Optional.of(BlockPos.containing(midpoint(marks.get(0), marks.get(1))));
            case 3 -> circumcenter(marks.get(0), marks.get(1), marks.get(2)).map(BlockPos::containing);
            case 4, 5, 6, 7, 8, 9, 10 -> averageCenter(marks).map(BlockPos::containing);
            default -> Optional.empty();
        };
    }

    /**
     * Example: marks at x 0 and x 3 have centres 0.5 and 3.5, so the midpoint x is 2.0 and the
     * block x is 2.
     */
    public static Vec3 midpoint(final BlockPos first, final BlockPos second) {
        final Vec3 a = Vec3.atCenterOf(first);
        final Vec3 b = Vec3.atCenterOf(second);
        return new Vec3((a.x + b.x) * 0.5D, (a.y + b.y) * 0.5D, (a.z + b.z) * 0.5D);
    }

    /**
     * Computes a + (|u|²(v×n) + |v|²(n×u)) / (2|n|²), with n = u×v. For marks (0,0,0), (2,0,0) and
     * (0,0,2): u=(2,0,0), v=(0,0,2), n=(0,-4,0) and |n|²=16. The offset is (32,0,32)/32 = (1,0,1),
     * giving centre (1.5,0.5,1.5) and block (1,0,1).
     */
    public static Optional<Vec3> circumcenter(final BlockPos first, final BlockPos second, final BlockPos third) {
        final Vec3 a = Vec3.atCenterOf(first);
        final Vec3 b = Vec3.atCenterOf(second);
        final Vec3 c = Vec3.atCenterOf(third);

        final Vec3 u = b.subtract(a);
        final Vec3 v = c.subtract(a);
        final Vec3 normal = u.cross(v);
        final double normalLengthSq = normal.lengthSqr();
        if (normalLengthSq < EPSILON) {
            return Optional.empty();
        }

        final double uLengthSq = u.lengthSqr();
        final double vLengthSq = v.lengthSqr();
        final Vec3 termU = v.cross(normal).scale(uLengthSq);
        final Vec3 termV = normal.cross(u).scale(vLengthSq);
        final Vec3 offset = termU.add(termV).scale(1.0D / (2.0D * normalLengthSq));
        final Vec3 center = a.add(offset);
        if (!Double.isFinite(center.x) || !Double.isFinite(center.y) || !Double.isFinite(center.z)) {
            return Optional.empty();
        }
        return Optional.of(center);
    }

    /**
     * The unweighted mean of the mark centres; an empty list yields empty.
     */
    public static Optional<Vec3> averageCenter(final List<BlockPos> marks) {
        if (marks.isEmpty()) {
            return Optional.empty();
        }

        double x = 0.0D;
        double y = 0.0D;
        double z = 0.0D;
        for (final BlockPos mark : marks) {
            final Vec3 center = Vec3.atCenterOf(mark);
            x += center.x;
            y += center.y;
            z += center.z;
        }

        final double scale = 1.0D / marks.size();
        final Vec3 average = new Vec3(x * scale, y * scale, z * scale);
        if (!Double.isFinite(average.x) || !Double.isFinite(average.y) || !Double.isFinite(average.z)) {
            return Optional.empty();
        }
        return Optional.of(average);
    }
}
