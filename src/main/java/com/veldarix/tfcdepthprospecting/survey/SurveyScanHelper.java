/*
 * Builds the search regions for surveys as SurveyDefinition boxes around the block the player
 * clicked. One shape is a cube centred on that block, and the other is a box pushed into the
 * block, away from the clicked face. Callers supply the adapter id, tool name and prospect tag id,
 * which pass through unchanged. The class also turns tag ids into block TagKeys and reads an
 * IntSupplier from a public field on the held item's class by reflection.
 */
package com.veldarix.tfcdepthprospecting.survey;

import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

public final class SurveyScanHelper {
    public static final ResourceLocation TFC_PROSPECTABLE = ResourceLocation.parse("tfc:prospectable");
    public static final ResourceLocation PRECISION_PROSPECTABLE_MINERAL = ResourceLocation.parse("precisionprospecting:prospectable_mineral");

    private SurveyScanHelper() {
    }

    /**
     * Corners are the clicked position offset by minus and plus radius on every axis, so radius 2
     * at (0,64,0) gives (-2,62,-2) and (2,66,2).
     */
    public static SurveyDefinition fixedCube(ResourceLocation adapterId, UseOnContext context, Component toolName, ResourceLocation prospectTagId, int radius) {
        BlockPos center = context.getClickedPos();
        return new SurveyDefinition(
                adapterId,
                center.offset(-radius, -radius, -radius),
                center.offset(radius, radius, radius),
                prospectTagId,
                toolName
        );
    }

    public static SurveyDefinition faceOffsetPrism(
            ResourceLocation adapterId,
            UseOnContext context,
            Component toolName,
            ResourceLocation prospectTagId,
            int primaryRadius,
            int secondaryRadius,
            int displacement
    ) {
        BlockPos center = context.getClickedPos();
        Direction direction = context.getClickedFace();
        // The box starts as a cube of primaryRadius, and the switch below replaces only the bounds
        // on the clicked face's axis.
        int minX = center.getX() - primaryRadius;
        int maxX = center.getX() + primaryRadius;
        int minY = center.getY() - primaryRadius;
        int maxY = center.getY() + primaryRadius;
        int minZ = center.getZ() - primaryRadius;
        int maxZ = center.getZ() + primaryRadius;
        // Each case shifts the centre by displacement against the face normal, into the block. For
        // example, face UP at y=64 with displacement 5 and secondaryRadius 2 gives y from 57 to
        // 61.
        switch (direction) {
            case DOWN -> {
                minY = center.getY() + displacement - secondaryRadius;
                maxY = center.getY() + displacement + secondaryRadius;
            }
            case UP -> {
                minY = center.getY() - displacement - secondaryRadius;
                maxY = center.getY() - displacement + secondaryRadius;
            }
            case NORTH -> {
                minZ = center.getZ() + displacement - secondaryRadius;
                maxZ = center.getZ() + displacement + secondaryRadius;
            }
            case SOUTH -> {
                minZ = center.getZ() - displacement - secondaryRadius;
                maxZ = center.getZ() - displacement + secondaryRadius;
            }
            case WEST -> {
                minX = center.getX() + displacement - secondaryRadius;
                maxX = center.getX() + displacement + secondaryRadius;
            }
            case EAST -> {
                minX = center.getX() - displacement - secondaryRadius;
                maxX = center.getX() - displacement + secondaryRadius;
            }
        }
        return new SurveyDefinition(
                adapterId,
                new BlockPos(minX, minY, minZ),
                new BlockPos(maxX, maxY, maxZ),
                prospectTagId,
                toolName
        );
    }

    public static TagKey<Block> blockTag(ResourceLocation id) {
        return TagKey.create(Registries.BLOCK, id);
    }

    /**
     * getField finds only public fields, including inherited ones. A missing field, a failed
     * access, a null value or a value that is not an IntSupplier all lead to a supplier that
     * returns fallback.
     */
    public static IntSupplier intSupplierFromField(ItemStack stack, String fieldName, int fallback) {
        try {
            Object raw = stack.getItem().getClass().getField(fieldName).get(stack.getItem());
            if (raw instanceof IntSupplier supplier) {
                return supplier;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return () -> fallback;
    }
}
