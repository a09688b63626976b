/*
 * Mod entry point: the constructor attaches the item, data component and attachment registers to
 * the mod bus. It adds mod-bus listeners for creative tabs, payloads and game tests, and game-bus
 * listeners for reload, datapack sync, login, tick and block right-click. It wires client setup
 * only on the client, then registers the server config.
 */
package com.veldarix.tfcdepthprospecting;

import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(TFCDepthProspecting.MODID)
public final class TFCDepthProspecting {
    public static final String MODID = "tfcdepthprospecting";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TFCDepthProspecting(IEventBus modBus, ModContainer modContainer) {
        // Each deferred register is hooked to the mod bus here, during construction, so its
        // entries are created when the registration events fire.
        TDPItems.ITEMS.register(modBus);
        TDPDataComponents.DATA_COMPONENTS.register(modBus);
        TDPAttachments.ATTACHMENTS.register(modBus);

        modBus.addListener(TDPCreativeTabs::buildContents);
        modBus.addListener(TDPPayloads::register);
        modBus.addListener(TDPGameTests::register);

        NeoForge.EVENT_BUS.addListener(TDPServerEvents::onAddReloadListener);
        NeoForge.EVENT_BUS.addListener(TDPServerEvents::onDatapackSync);
        NeoForge.EVENT_BUS.addListener(TDPServerEvents::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(TDPServerEvents::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(TDPServerEvents::onRightClickBlock);

        // Checking the physical side keeps client-only classes from being loaded on a dedicated
        // server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            TDPClientAccess.registerClientSetup(modBus);
        }

        // A SERVER config is kept per world and synced by the loader to connecting clients.
        modContainer.registerConfig(ModConfig.Type.SERVER, TDPConfig.SPEC, "tfcdepthprospecting-server.toml");
    }
}
