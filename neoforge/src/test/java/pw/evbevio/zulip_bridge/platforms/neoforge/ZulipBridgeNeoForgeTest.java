package pw.evbevio.zulip_bridge.platforms.neoforge;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

import pw.evbevio.zulip_bridge.TestHosts;

class ZulipBridgeNeoForgeTest
{
  @Test
  void loadsOnCommonSetupAndRuns() throws Exception
  {
    TestHosts.start("pw.evbevio.zulip_bridge.platforms.neoforge.ZulipBridgeNeoForge", TestHosts.ENABLED + "}");
    Main.command("say alice hello");
    // Chat reaches Zulip as the bold bracketed name, then the text.
    TestHosts.awaitSent("**[alice]** hello");
  }
}
