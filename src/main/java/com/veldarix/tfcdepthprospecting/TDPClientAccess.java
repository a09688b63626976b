/*
 * Bridges common code to a client-only class without a compile-time reference to it. Client setup
 * queues initClient, and each public method forwards by name and exact parameter types to a static
 * method of that class through one reflective helper. On any non-client dist every call returns
 * without doing anything.
 */
package com.veldarix.tfcdepthprospecting;

import com.veldarix.tfcdepthprospecting.data.SurveyReportData;
import com.veldarix.tfcdepthprospecting.data.SyncedSurveyToolAdapter;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

public final class TDPClientAccess {
    /**
     * Kept as a string so that loading this class never loads the client class.
     */
    private static final String CLIENT_CLASS = "com.veldarix.tfcdepthprospecting.client.TDPClient";

    private TDPClientAccess() {
    }

    /**
     * Must be called with the mod event bus; registering on the game bus would never see
     * FMLClientSetupEvent.
     */
    public static void registerClientSetup(IEventBus modBus) {
        modBus.addListener(TDPClientAccess::onClientSetup);
    }

    public static void initClient() {
        invoke("registerEvents", new Class<?>[0]);
    }

    public static void openReport(ItemStack stack, SurveyReportData report) {
        invoke("openReport", new Class<?>[]{ItemStack.class, SurveyReportData.class}, stack, report);
    }

    /**
     * The class array must match the target signature exactly, so the three flags are declared as
     * primitive boolean; the boxed arguments are unboxed again by Method.invoke.
     */
    public static void receiveSyncedAdapters(
            List<SyncedSurveyToolAdapter> adapters,
            boolean highlightEnabled,
            boolean deepSurveyEnabled,
            boolean multiMineralScanEnabled
    ) {
        invoke(
                "receiveSyncedAdapters",
                new Class<?>[]{List.class, boolean.class, boolean.class, boolean.class},
                adapters,
                highlightEnabled,
                deepSurveyEnabled,
                multiMineralScanEnabled
        );
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the client registration to the main thread, after the parallel setup
        // phase.
        event.enqueueWork(TDPClientAccess::initClient);
    }

    // Calls into the client-only class reflectively so it is never loaded on a dedicated server.
    private static void invoke(String methodName, Class<?>[] parameterTypes, Object... args) {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }

        try {
            var clientClass = Class.forName(CLIENT_CLASS);
            Method method = clientClass.getMethod(methodName, parameterTypes);
            // The null receiver means every bridged method must be static on the client class.
            method.invoke(null, args);
        } catch (ReflectiveOperationException exception) {
            // Failures are logged and swallowed; an exception thrown inside the target method
            // arrives wrapped in InvocationTargetException, which is also a
            // ReflectiveOperationException and so ends up here too.
            TFCDepthProspecting.LOGGER.error("Failed to invoke client bridge method {}", methodName, exception);
        }
    }
}
