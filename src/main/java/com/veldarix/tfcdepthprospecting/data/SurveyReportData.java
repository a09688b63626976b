/*
 * Records the full outcome of one survey: where and in which dimension it ran, and which tool,
 * adapter and prospect tag were used. It also holds the scanned box corners, how counts are shown,
 * the mineral list and the game time it was created. The codec nests the MineralEntry and
 * CountMode codecs, so a whole report round-trips as one object.
 */
package com.veldarix.tfcdepthprospecting.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record SurveyReportData(
        ResourceLocation dimensionId,
        BlockPos surveyCenter,
        Optional<BlockPos> playerPos,
        String toolName,
        String adapterId,
        String prospectTagId,
        BlockPos minPos,
        BlockPos maxPos,
        CountMode displayMode,
        List<MineralEntry> minerals,
        long createdGameTime
) {
    /**
     * Only player_pos is optional. When it is missing it decodes as Optional.empty, and an empty
     * value is left out when encoding. Every other field must be present, or decoding fails.
     */
    public static final Codec<SurveyReportData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("dimension_id").forGetter(SurveyReportData::dimensionId),
            BlockPos.CODEC.fieldOf("survey_center").forGetter(SurveyReportData::surveyCenter),
            BlockPos.CODEC.optionalFieldOf("player_pos").forGetter(SurveyReportData::playerPos),
            Codec.STRING.fieldOf("tool_name").forGetter(SurveyReportData::toolName),
            Codec.STRING.fieldOf("adapter_id").forGetter(SurveyReportData::adapterId),
            Codec.STRING.fieldOf("prospect_tag_id").forGetter(SurveyReportData::prospectTagId),
            BlockPos.CODEC.fieldOf("min_pos").forGetter(SurveyReportData::minPos),
            BlockPos.CODEC.fieldOf("max_pos").forGetter(SurveyReportData::maxPos),
            CountMode.CODEC.fieldOf("display_mode").forGetter(SurveyReportData::displayMode),
            MineralEntry.CODEC.listOf().fieldOf("minerals").forGetter(SurveyReportData::minerals),
            Codec.LONG.fieldOf("created_game_time").forGetter(SurveyReportData::createdGameTime)
    ).apply(instance, SurveyReportData::new));

    /**
     * Builds a new dimension key from the stored id on each call, because only the
     * ResourceLocation is serialized.
     */
    public ResourceKey<Level> dimension() {
        return ResourceKey.create(Registries.DIMENSION, dimensionId);
    }

    /**
     * Whether location details are shown depends only on whether a player position was stored.
     */
    public boolean showsLocationDetails() {
        return playerPos.isPresent();
    }
}
