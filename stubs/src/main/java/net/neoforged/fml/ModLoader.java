// Stand-in for NeoForge's mod loader (FML), the host's part: boots one mod as FML does.
package net.neoforged.fml;

import io.github.notenoughmail.precisionprospecting.PrecisionProspecting;

import net.dries007.tfc.TerraFirmaCraft;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static IEventBus modBus;

    private ModLoader() {
    }

    // Registries and buses are static, as in the game, so a JVM boots its mod once; later calls do nothing.
    public static synchronized void boot(Dist dist, Class<?> modClass) {
        if (modBus != null) {
            return;
        }
        FMLEnvironment.dist = dist;
        modBus = BusBuilder.builder().build();
        TerraFirmaCraft.register();
        PrecisionProspecting.register();

        String modId = modClass.getAnnotation(Mod.class).value();
        ModList.get().add(modId);
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to construct mod " + modId, exception);
        }
        // One RegisterEvent serves every registry here, while NeoForge posts one per registry.
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        CreativeModeTabs.allTabs().forEach(tab -> modBus.post(new BuildCreativeModeTabContentsEvent(tab)));
        modBus.post(new RegisterGameTestsEvent());
        // No FMLCommonSetupEvent is posted, though NeoForge fires it on both dists before client
        // setup.
        if (dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
        }
    }
}
