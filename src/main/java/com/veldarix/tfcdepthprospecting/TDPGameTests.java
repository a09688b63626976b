/*
 * Registers this mod's gametest classes with NeoForge: four suites unconditionally, plus a fifth
 * only when the "precisionprospecting" mod is present.
 */
package com.veldarix.tfcdepthprospecting;

import com.veldarix.tfcdepthprospecting.gametest.PrecisionSurveyGameTests;
import com.veldarix.tfcdepthprospecting.gametest.ProspectingExtensionGameTests;
import com.veldarix.tfcdepthprospecting.gametest.SurveyAdapterGameTests;
import com.veldarix.tfcdepthprospecting.gametest.SurveyConfigGameTests;
import com.veldarix.tfcdepthprospecting.gametest.SurveyFlowGameTests;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;

public final class TDPGameTests {
    private TDPGameTests() {
    }

    /**
     * Intended as a RegisterGameTestsEvent handler; each event.register call adds one test class.
     */
    public static void register(RegisterGameTestsEvent event) {
        event.register(SurveyFlowGameTests.class);
        event.register(SurveyConfigGameTests.class);
        event.register(SurveyAdapterGameTests.class);
        event.register(ProspectingExtensionGameTests.class);

        // The precision suite is gated on the mod id, so it is registered only alongside that mod.
        if (ModList.get().isLoaded("precisionprospecting")) {
            try {
                event.register(Class.forName(PrecisionSurveyGameTests.class.getName()));
            } catch (ClassNotFoundException exception) {
                // A missing class aborts registration with an unchecked exception rather than
                // silently skipping the suite.
                throw new IllegalStateException("Failed to register Precision Prospecting gametests", exception);
            }
        }
    }
}
