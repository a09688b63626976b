/*
 * Builds a SurveyReportData snapshot by running a fresh scan of the definition's box. It pairs the
 * mineral list with the dimension, centre, tool, adapter, tag, box bounds and game time.
 */
package com.veldarix.tfcdepthprospecting.survey;

import com.veldarix.tfcdepthprospecting.TDPConfig;
import com.veldarix.tfcdepthprospecting.data.MineralEntry;
import com.veldarix.tfcdepthprospecting.data.SurveyReportData;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

final class SurveyReportFactory {
    private SurveyReportFactory() {
    }

    static SurveyReportData create(
            ServerLevel level,
            ServerPlayer player,
            ItemStack toolStack,
            SurveyDefinition definition,
            BlockPos surveyCenter
    ) {
        // Only the mineral list is kept and the dominant block is dropped. The player's position
        // is stored only when the config allows it, and the report uses countMode, not the
        // normal-scan mode.
        final List<MineralEntry> minerals = ProspectSummaryHelper.scan(level, definition).minerals();
        return new SurveyReportData(
                level.dimension().location(),
                surveyCenter,
                TDPConfig.includePlayerCoords() ? Optional.of(player.blockPosition()) : Optional.empty(),
                toolStack.getHoverName().getString(),
                definition.adapterId().toString(),
                definition.prospectTagId().toString(),
                definition.minPos(),
                definition.maxPos(),
                TDPConfig.countMode(),
                minerals,
                level.getGameTime()
        );
    }
}
