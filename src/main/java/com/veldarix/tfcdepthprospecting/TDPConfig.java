/*
 * Builds the mod's config spec, with every key in one survey section, and exposes each value
 * through a static getter. Each getter first peeks at the top of a stack of test override scopes
 * and uses that scope's value when it is non-null, otherwise the live config value. Tests push a
 * scope, read through the same getters the game uses, and close the returned handle to pop it,
 * ideally in try-with-resources. All stack access is synchronized on the deque itself.
 */
package com.veldarix.tfcdepthprospecting;

import com.veldarix.tfcdepthprospecting.data.CountMode;

import java.util.ArrayDeque;
import java.util.Deque;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class TDPConfig {
    /**
     * Built once in the static block below; the mod has to register it with its config system
     * before the getters read real values.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.IntValue TOOL_USE_MULTIPLIER;
    private static final ModConfigSpec.EnumValue<CountMode> COUNT_MODE;
    private static final ModConfigSpec.EnumValue<CountMode> NORMAL_SCAN_COUNT_MODE;
    private static final ModConfigSpec.BooleanValue INCLUDE_PLAYER_COORDS;
    private static final ModConfigSpec.IntValue SURVEY_LOCK_TICKS;
    private static final ModConfigSpec.BooleanValue ENABLE_REPORT_HIGHLIGHT;
    private static final ModConfigSpec.BooleanValue ENABLE_DEEP_SURVEY;
    private static final ModConfigSpec.BooleanValue ENABLE_MULTI_MINERAL_SCAN;
    /**
     * Newest scope sits on top. Only the top scope is consulted: if scope A sets countMode and a
     * later scope B leaves it null, countMode() returns the config value, not A's.
     */
    private static final Deque<TestOverrideScope> TEST_OVERRIDES = new ArrayDeque<>();

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Every key below is nested in this section, so the file holds, for example,
        // survey.enable_deep_survey.
        builder.push("survey");
        ENABLE_MULTI_MINERAL_SCAN = builder
                .comment(
                        "Whether normal prospecting shows all detected minerals instead of a single random result.",
                        "是否让普通勘探显示全部探测到的矿物，而不是只显示一种随机结果。"
                )
                .define("enable_multi_mineral_scan", true);
        NORMAL_SCAN_COUNT_MODE = builder
                .comment(
                        "How normal prospecting summaries present detected mineral amounts.",
                        "普通勘探摘要的数量显示方式。"
                )
                .defineEnum("normal_scan_count_mode", CountMode.APPROXIMATE);
        ENABLE_DEEP_SURVEY = builder
                .comment(
                        "Whether deep survey is enabled.",
                        "是否启用深度勘探。"
                )
                .define("enable_deep_survey", false);
        // Accepted values run from 1 to 10,000, default 20; with a base cost of 3 uses, a deep
        // survey would take 60.
        TOOL_USE_MULTIPLIER = builder
                .comment(
                        "Multiplier applied to the target tool's base use cost when a deep survey starts.",
                        "深度勘探开始时，对目标勘探工具基础消耗次数施加的倍率。"
                )
                .defineInRange("tool_use_multiplier", 20, 1, 10_000);
        // At the standard 20 ticks per second, the default of 100 is five seconds and the maximum
        // of 72,000 is one hour.
        SURVEY_LOCK_TICKS = builder
                .comment(
                        "How long the player is locked in place while a survey is running.",
                        "深度勘探期间玩家被固定在原地的持续时间。"
                )
                .defineInRange("survey_lock_ticks", 100, 1, 72_000);
        COUNT_MODE = builder
                .comment(
                        "How deep survey reports present mineral counts.",
                        "深度勘探记录表的数量显示方式。"
                )
                .defineEnum("deep_survey_count_mode", CountMode.APPROXIMATE);
        INCLUDE_PLAYER_COORDS = builder
                .comment(
                        "Whether new deep survey reports record the player's coordinates.",
                        "是否在新的深度勘探记录表中记录玩家坐标。"
                )
                .define("include_player_coords", false);
        ENABLE_REPORT_HIGHLIGHT = builder
                .comment(
                        "Whether holding a deep survey report highlights matching minerals on the client.",
                        "是否允许手持深度勘探记录表时高亮对应矿物。"
                )
                .define("enable_report_highlight", false);
        builder.pop();

        SPEC = builder.build();
    }

    private TDPConfig() {
    }

    /**
     * Every getter below follows this pattern: a non-null field in the top scope wins, and a null
     * field or an empty stack falls back to the config value.
     */
    public static int toolUseMultiplier() {
        TestOverrideScope overrides = currentTestOverrides();
        if (overrides != null && overrides.toolUseMultiplier != null) {
            return overrides.toolUseMultiplier;
        }
        return TOOL_USE_MULTIPLIER.get();
    }

    public static CountMode countMode() {
        TestOverrideScope overrides = currentTestOverrides();
        if (overrides != null && overrides.countMode != null) {
            return overrides.countMode;
        }
        return COUNT_MODE.get();
    }

    public static CountMode normalScanCountMode() {
        TestOverrideScope overrides = currentTestOverrides();
        if (overrides != null && overrides.normalScanCountMode != null) {
            return overrides.normalScanCountMode;
        }
        return NORMAL_SCAN_COUNT_MODE.get();
    }

    public static boolean includePlayerCoords() {
        TestOverrideScope overrides = currentTestOverrides();
        if (overrides != null && overrides.includePlayerCoords != null) {
            return overrides.includePlayerCoords;
        }
        return INCLUDE_PLAYER_COORDS.get();
    }

    public static int surveyLockTicks() {
        TestOverrideScope overrides = currentTestOverrides();
        if (overrides != null && overrides.surveyLockTicks != null) {
            return overrides.surveyLockTicks;
        }
        return SURVEY_LOCK_TICKS.get();
    }

    public static boolean enableReportHighlight() {
        TestOverrideScope overrides = currentTestOverrides();
        if (overrides != null && overrides.enableReportHighlight != null) {
            return overrides.enableReportHighlight;
        }
        return ENABLE_REPORT_HIGHLIGHT.get();
    }

    public static boolean enableDeepSurvey() {
        TestOverrideScope overrides = currentTestOverrides();
        if (overrides != null && overrides.enableDeepSurvey != null) {
            return overrides.enableDeepSurvey;
        }
        return ENABLE_DEEP_SURVEY.get();
    }

    public static boolean enableMultiMineralScan() {
        TestOverrideScope overrides = currentTestOverrides();
        if (overrides != null && overrides.enableMultiMineralScan != null) {
            return overrides.enableMultiMineralScan;
        }
        return ENABLE_MULTI_MINERAL_SCAN.get();
    }

    /**
     * This shortest overload explicitly forces deep survey and multi-mineral scan on while leaving
     * highlight and the normal scan count mode unset, so those two come from config.
     */
    public static ScopedTestOverrides pushTestOverrides(
            Integer toolUseMultiplier,
            CountMode countMode,
            Boolean includePlayerCoords,
            Integer surveyLockTicks
    ) {
        return pushTestOverrides(
                toolUseMultiplier,
                countMode,
                includePlayerCoords,
                surveyLockTicks,
                null,
                true,
                true,
                null
        );
    }

    /**
     * The normal scan count mode is left null here, so it still comes from config.
     */
    public static ScopedTestOverrides pushTestOverrides(
            Integer toolUseMultiplier,
            CountMode countMode,
            Boolean includePlayerCoords,
            Integer surveyLockTicks,
            Boolean enableReportHighlight,
            Boolean enableDeepSurvey,
            Boolean enableMultiMineralScan
    ) {
        return pushTestOverrides(
                toolUseMultiplier,
                countMode,
                includePlayerCoords,
                surveyLockTicks,
                enableReportHighlight,
                enableDeepSurvey,
                enableMultiMineralScan,
                null
        );
    }

    public static ScopedTestOverrides pushTestOverrides(
            Integer toolUseMultiplier,
            CountMode countMode,
            Boolean includePlayerCoords,
            Integer surveyLockTicks,
            Boolean enableReportHighlight,
            Boolean enableDeepSurvey,
            Boolean enableMultiMineralScan,
            CountMode normalScanCountMode
    ) {
        TestOverrideScope scope = new TestOverrideScope(
                toolUseMultiplier,
                countMode,
                includePlayerCoords,
                surveyLockTicks,
                enableReportHighlight,
                enableDeepSurvey,
                enableMultiMineralScan,
                normalScanCountMode
        );
        // Pushing under the same lock that close and peek use keeps the stack consistent across
        // threads.
        synchronized (TEST_OVERRIDES) {
            TEST_OVERRIDES.push(scope);
        }
        return new ScopedTestOverrides(scope);
    }

    /**
     * Drops every scope at once; later close calls on those handles find nothing to remove and
     * only mark themselves closed.
     */
    public static void clearTestOverrides() {
        synchronized (TEST_OVERRIDES) {
            TEST_OVERRIDES.clear();
        }
    }

    /**
     * peek returns null on an empty stack, which every getter treats as "no overrides".
     */
    private static TestOverrideScope currentTestOverrides() {
        synchronized (TEST_OVERRIDES) {
            return TEST_OVERRIDES.peek();
        }
    }

    /**
     * Each null field means "not overridden" for that setting.
     */
    private static final class TestOverrideScope {
        private final Integer toolUseMultiplier;
        private final CountMode countMode;
        private final Boolean includePlayerCoords;
        private final Integer surveyLockTicks;
        private final Boolean enableReportHighlight;
        private final Boolean enableDeepSurvey;
        private final Boolean enableMultiMineralScan;
        private final CountMode normalScanCountMode;

        private TestOverrideScope(
                Integer toolUseMultiplier,
                CountMode countMode,
                Boolean includePlayerCoords,
                Integer surveyLockTicks,
                Boolean enableReportHighlight,
                Boolean enableDeepSurvey,
                Boolean enableMultiMineralScan,
                CountMode normalScanCountMode
        ) {
            this.toolUseMultiplier = toolUseMultiplier;
            this.countMode = countMode;
            this.includePlayerCoords = includePlayerCoords;
            this.surveyLockTicks = surveyLockTicks;
            this.enableReportHighlight = enableReportHighlight;
            this.enableDeepSurvey = enableDeepSurvey;
            this.enableMultiMineralScan = enableMultiMineralScan;
            this.normalScanCountMode = normalScanCountMode;
        }
    }

    /**
     * Returned by pushTestOverrides; closing it undoes exactly that push.
     */
    public static final class ScopedTestOverrides implements AutoCloseable {
        private final TestOverrideScope scope;
        private boolean closed;

        private ScopedTestOverrides(TestOverrideScope scope) {
            this.scope = scope;
        }

        @Override
        public void close() {
            synchronized (TEST_OVERRIDES) {
                // Closing twice does nothing, so a handle never removes a scope pushed by someone
                // else.
                if (closed) {
                    return;
                }
                // The usual case pops the top. If scopes are closed out of order, for example push
                // A, push B, close A, then A is removed from below and B stays on top; the scope
                // class keeps identity equality, so only that same instance matches.
                if (!TEST_OVERRIDES.isEmpty() && TEST_OVERRIDES.peek() == scope) {
                    TEST_OVERRIDES.pop();
                } else {
                    TEST_OVERRIDES.remove(scope);
                }
                closed = true;
            }
        }
    }
}
