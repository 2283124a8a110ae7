/*
 * Checks that starting with no config file makes the mod write one holding exactly what Gson
 * pretty-prints for a new ZulipBridgeConfig.
 */
package pw.evbevio.zulip_bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.GsonBuilder;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ZulipBridgeConfigTest
{
  @Test
  void writesTheDefaultsWhenMissing() throws Exception
  {
    TestHosts.start(TestHosts.FABRIC, null);
    assertEquals(new GsonBuilder().setPrettyPrinting().create().toJson(new ZulipBridgeConfig()), Files.readString(TestHosts.CONFIG));
  }
}
