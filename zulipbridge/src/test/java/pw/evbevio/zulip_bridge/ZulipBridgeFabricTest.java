package pw.evbevio.zulip_bridge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static pw.evbevio.zulip_bridge.TestHosts.awaitConsole;
import static pw.evbevio.zulip_bridge.TestHosts.awaitSent;
import static pw.evbevio.zulip_bridge.TestHosts.console;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;

import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zulip.ZulipServer;

class ZulipBridgeFabricTest
{
  @BeforeAll
  static void load() throws Exception
  {
    TestHosts.start(TestHosts.FABRIC, TestHosts.ENABLED + "}");
  }

  @Test
  void announcesServerAndPlayerEvents() throws Exception
  {
    Main.command("join alice");
    Main.command("say alice hello");
    Main.command("advancement alice Stone Age|Mine stone with your new pickaxe");
    Main.command("die alice fell from a high place");
    Main.command("leave alice");
    // command() has no stop, which only main's console loop handles, so the stopped event is fired
    // here.
    LifecycleEvent.SERVER_STOPPED.invoker().stateChanged(Main.server);
    awaitSent("✅ **Server started!**");
    awaitSent("👋 **alice joined the game**");
    awaitSent("**[alice]** hello");
    awaitSent("🎉 **alice** has made the advancement **Stone Age**\n\n*Mine stone with your new pickaxe*");
    awaitSent("☠️ **alice fell from a high place**");
    awaitSent("🫡 **alice left the game**");
    awaitSent("❌ **Server stopped!**");
  }

  @Test
  void relaysOthersMessagesOnceButNotTheBots() throws Exception
  {
    // Fires server start again on a new server, then waits for a queue registration for the
    // channel and topic.
    Main.start();
    Thread.sleep(1000);
    awaitConsole("registered for #gaming > minecraft");
    ZulipServer.post("bot@localhost", "gaming", "minecraft", "from the bot");
    ZulipServer.post("alice@localhost", "gaming", "minecraft", "hi from zulip");
    awaitConsole("<Alice> hi from zulip");
    Thread.sleep(500);
    // Fails if the bot's own post came back, or if <Alice> appears twice, meaning her message was
    // relayed more than once.
    assertFalse(console().contains("<Bridge Bot>") || console().indexOf("<Alice>") != console().lastIndexOf("<Alice>"));
  }

  @Test
  void bridgeSettingStopsItsEvent() throws Exception
  {
    // Off for one chat line only, then back on, since the later tests share CONFIG.
    ZulipBridge.CONFIG.bridge_chat_message = false;
    Main.command("say bob not bridged");
    ZulipBridge.CONFIG.bridge_chat_message = true;
    Main.command("say bob bridged");
    awaitSent("**[bob]** bridged");
    assertFalse(console().contains("not bridged"));
  }

  @Test
  void leavesOutUnannouncedAdvancementsAndMobDeaths() throws Exception
  {
    final DisplayInfo quiet = new DisplayInfo(Component.literal("Quiet"), Component.literal("not in chat"), false);
    // Awarded directly, because the advancement command always sets shouldAnnounceChat to true.
    PlayerEvent.PLAYER_ADVANCEMENT.invoker().award(new ServerPlayer("carol"), new AdvancementHolder(new Advancement(Optional.of(quiet))));
    Main.command("advancement carol recipes/stone");
    // zombie is not in the host's player map, so it dies as a plain mob.
    Main.command("die zombie was slain by carol");
    Main.command("say carol done");
    awaitSent("**[carol]** done");
    assertFalse(console().contains("Quiet") || console().contains("recipes/stone") || console().contains("zombie"));
  }
}
