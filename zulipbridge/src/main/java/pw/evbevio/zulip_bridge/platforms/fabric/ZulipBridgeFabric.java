/*
 * Connects the bridge to Fabric: when the mod initializes, it hands the shared bridge its config
 * file inside Fabric's config directory.
 */
package pw.evbevio.zulip_bridge.platforms.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import pw.evbevio.zulip_bridge.ZulipBridge;

public class ZulipBridgeFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // The resolved Path is converted with toFile because initialize receives a File.
        ZulipBridge.initialize(FabricLoader.getInstance().getConfigDir().resolve("zulip-bridge.json").toFile());
    }
}
