/*
 * Static facade with no instances: each method hands its arguments straight to DeepSurveyHandler
 * or NormalProspectingHandler and returns that handler's result unchanged, so callers need only
 * this class to start, confirm and tick deep surveys or attempt normal prospecting.
 */
package com.veldarix.tfcdepthprospecting.survey;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;

public final class SurveyService {
    public static final int DEEP_SURVEY_PENCIL_COST = 9;

    private SurveyService() {
    }

    public static void tryStartSurvey(ServerPlayer player, BlockPos pos, Direction face) {
        DeepSurveyHandler.tryStartSurvey(player, pos, face);
    }

    public static void tryConfirmSurvey(ServerPlayer player, BlockPos pos, Direction face) {
        DeepSurveyHandler.tryConfirmSurvey(player, pos, face);
    }

    /**
     * The boolean is passed through from NormalProspectingHandler.tryHandle, so its meaning is
     * defined there.
     */
    public static boolean tryHandleNormalProspecting(ServerPlayer player, BlockPos pos, Direction face) {
        return NormalProspectingHandler.tryHandle(player, pos, face);
    }

    public static void tickPlayer(ServerPlayer player) {
        DeepSurveyHandler.tickPlayer(player);
    }
}
