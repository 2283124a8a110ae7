/*
 * Checks that an empty topic in an otherwise enabled config turns the mod off and keeps it silent.
 */
package pw.evbevio.zulip_bridge;

import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

class BlankSettingTest
{
  @Test
  void disablesTheModAndSendsNothing() throws Exception
  {
    TestHosts.start(TestHosts.FABRIC, TestHosts.ENABLED + ", \"topic\": \"\"}");
    Main.command("say alice hello");
    // Leaves time for any post set off by the chat line to reach the console before the checks.
    Thread.sleep(1000);
    assertFalse(ZulipBridge.CONFIG.enabled);
    assertFalse(TestHosts.console().contains("Bridge Bot"));
  }
}
