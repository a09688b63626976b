/*
 * Immutable value grouping an adapter id, a minimum and a maximum block position, a prospect tag
 * id and a tool display name.
 */
package com.veldarix.tfcdepthprospecting.survey;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record SurveyDefinition(
        ResourceLocation adapterId,
        BlockPos minPos,
        BlockPos maxPos,
        ResourceLocation prospectTagId,
        Component toolName
) {
}
