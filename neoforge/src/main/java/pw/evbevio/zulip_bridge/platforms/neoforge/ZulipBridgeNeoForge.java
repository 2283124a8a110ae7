/*
 * NeoForge entry point: a common-setup listener starts the shared bridge with a JSON config file
 * in the loader's config directory.
 */
package pw.evbevio.zulip_bridge.platforms.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;

import pw.evbevio.zulip_bridge.ZulipBridge;

@Mod("zulip_bridge")
public class ZulipBridgeNeoForge {
    /**
     * The loader passes in the mod event bus, where setup events are fired.
     */
    public ZulipBridgeNeoForge(IEventBus modBus) {
        // initialize the bridge during common setup
        modBus.addListener((FMLCommonSetupEvent event) -> {
            ZulipBridge.initialize(FMLPaths.CONFIGDIR.get().resolve("zulip-bridge.json").toFile());
        });
    }
}
