package pw.evbevio.zulip_bridge;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;

import zulip.ZulipServer;

/** Both stand-ins, in this JVM; what they print is kept. */
public class TestHosts
{
  public static final String FABRIC = "pw.evbevio.zulip_bridge.platforms.fabric.ZulipBridgeFabric";
  public static final String ENABLED = "{\"endpoint\": \"https://localhost\", \"email\": \"bot@localhost\", \"api_key\": \"botkey\", \"enabled\": true";
  public static final Path CONFIG = Path.of("config", "zulip-bridge.json");
  /**
   * Static and never cleared, so console() holds everything printed since the first start,
   * including earlier tests' output.
   */
  private static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();

  public static void start(final String entry, final String config) throws Exception
  {
    System.setOut(new PrintStream(CONSOLE, true, StandardCharsets.UTF_8));
    ZulipServer.main(new String[]{"bot@localhost:botkey:Bridge Bot", "alice@localhost:alicekey:Alice"});
    // Deleted first, so a null config leaves the file missing, while an empty string writes an
    // empty file.
    Files.deleteIfExists(CONFIG);
    if (config != null)
    {
      Files.createDirectories(CONFIG.getParent());
      Files.writeString(CONFIG, config);
    }
    Main.load(entry);
    Main.start();
  }

  public static String console()
  {
    return CONSOLE.toString(StandardCharsets.UTF_8);
  }

  public static void awaitConsole(final String text) throws InterruptedException
  {
    for (int i = 0; i < 100 && !console().contains(text); i++)
      Thread.sleep(50);
    assertTrue(console().contains(text), text);
  }

  public static void awaitSent(final String text) throws InterruptedException
  {
    // Includes the line separator that println adds, so only the whole post matches, not a longer
    // post that starts with the same text.
    awaitConsole("#gaming > minecraft | Bridge Bot: " + text + System.lineSeparator());
  }
}
