/*
 * Checks that an empty config file leaves the settings at the defaults of a fresh
 * ZulipBridgeConfig, compared through their Gson JSON.
 */
package pw.evbevio.zulip_bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;

import org.junit.jupiter.api.Test;

class EmptyConfigTest
{
  @Test
  void keepsTheDefaults() throws Exception
  {
    TestHosts.start(TestHosts.FABRIC, "");
    assertEquals(new Gson().toJson(new ZulipBridgeConfig()), new Gson().toJson(ZulipBridge.CONFIG));
  }
}
