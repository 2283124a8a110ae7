/*
 * Wires the game server to ZulipBotClient through Architectury events. initialize has to run
 * first: it loads the JSON config into the shared CONFIG before creating the client, whose
 * constructor reads it, then registers handlers that turn chat, join, leave, advancement, death
 * and server lifecycle events into plain strings for the client. In the other direction, the
 * client's polling thread calls sendChatMessage, which hands the broadcast to the server thread.
 */
package pw.evbevio.zulip_bridge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.ChatEvent;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.utils.GameInstance;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ZulipBridge
{
  public static final String MOD_ID = "zulip-bridge";
  public static final Logger LOGGER = LogManager.getLogger(MOD_ID);
  /**
   * Type token telling Gson to read the file as a ZulipBridgeConfig.
   */
  public static final Type GSON_TYPE = new TypeToken<ZulipBridgeConfig>()
  {
  }.getType();
  public static File CONFIG_FILE = null;
  /**
   * Replaced as a whole only when a file loads into a non-null object; otherwise the built-in
   * defaults stay.
   */
  public static ZulipBridgeConfig CONFIG = new ZulipBridgeConfig();
  /**
   * Every handler uses this, so they rely on initialize having run.
   */
  private static ZulipBotClient client = null;

  public static void initialize(final File configFile)
  {
    CONFIG_FILE = configFile;
    loadConfig();
    client = new ZulipBotClient();

    /*
     * Server Started Event
     */
    LifecycleEvent.SERVER_STARTED.register(ZulipBridge::onServerStarted);

    /*
     * Server Stopped Event
     */
    LifecycleEvent.SERVER_STOPPED.register(ZulipBridge::onServerStopped);

    /*
     * Player Chat Event
     */
    ChatEvent.RECEIVED.register(ZulipBridge::onPlayerChatMessage);

    /*
     * Player Join Event
     */
    PlayerEvent.PLAYER_JOIN.register(ZulipBridge::onPlayerJoin);

    /*
     * Player Leave Event
     */
    PlayerEvent.PLAYER_QUIT.register(ZulipBridge::onPlayerLeave);

    /*
     * Player Advancement Event
     */
    PlayerEvent.PLAYER_ADVANCEMENT.register(ZulipBridge::onPlayerAdvancement);

    /*
     * Player Death Event
     */
    EntityEvent.LIVING_DEATH.register(ZulipBridge::onEntityLivingDeath);
    LOGGER.info("zulip-bridge initialized.");
  }

  private static Component literal(final String text)
  {
    return Component.literal(text);
  }

  public static EventResult onPlayerChatMessage(ServerPlayer player, Component component)
  {
    return handleMessage(player.getName().getString(), component.getString());
  }

  private static EventResult handleMessage(final String username, final String message)
  {
    client.onChatMessage(username, message);
    // pass leaves the chat message to the game and other listeners unchanged.
    return EventResult.pass();
  }

  private static void onPlayerJoin(ServerPlayer player)
  {
    client.onPlayerJoin(player.getName().getString());
  }

  private static void onPlayerLeave(ServerPlayer player)
  {
    client.onPlayerLeave(player.getName().getString());
  }

  private static void onPlayerAdvancement(ServerPlayer player, AdvancementHolder advancementHolder)
  {
    handleAdvancement(player, advancementHolder.value());
  }

  private static void handleAdvancement(final ServerPlayer player, final Advancement advancement)
  {
    // Only advancements that have display info and are set to be announced in chat are forwarded;
    // the others return early.
    if (advancement == null)
    {
      return;
    }

    final Optional<DisplayInfo> display = advancement.display();

    if (display.isEmpty())
    {
      return;
    }

    if (!display.get().shouldAnnounceChat())
    {
      return;
    }

    final DisplayInfo displayInfo = display.get();

    client.onPlayerAdvancement(
        player.getName().getString(),
        displayInfo.getTitle().getString(),
        displayInfo.getDescription().getString());
  }

  private static EventResult onEntityLivingDeath(LivingEntity entity, DamageSource source)
  {
    // Non-player deaths are ignored, and both branches return pass, so the death itself is never
    // cancelled.
    if (!(entity instanceof Player))
    {
      return EventResult.pass();
    }

    final Component msg = source.getLocalizedDeathMessage(entity);
    client.onPlayerDeath(msg.getString());
    return EventResult.pass();
  }

  private static void onServerStarted(MinecraftServer server)
  {
    client.onServerStart();
    // The start notice is sent before the receive loop starts; the loop is only started once
    // because of the client's thread check.
    client.startReceiveLoop();
  }

  private static void onServerStopped(MinecraftServer server)
  {
    client.onServerStop();
  }

  public static void sendChatMessage(final String user, final String message)
  {
    // Example: user Alice with text hi is broadcast as "<Alice> hi".
    sendChatMessage("<" + user + "> " + message);
  }

  private static void sendChatMessage(final String msg)
  {
    MinecraftServer server = GameInstance.getServer();
    if (server == null) return;
    // Called from the polling thread, so the broadcast is queued with server.execute to run on the
    // server thread; with no running server the message is dropped.
    server.execute(() -> server.getPlayerList().broadcastSystemMessage(literal(msg), false));
  }

  private static void saveConfig()
  {
    try
    {
      // Writes the whole config pretty-printed; any error is only logged.
      final String json = new GsonBuilder().setPrettyPrinting().create().toJson(CONFIG);
      try (FileWriter writer = new FileWriter(CONFIG_FILE))
      {
        writer.write(json);
      }
    }
    catch (Exception e)
    {
      LOGGER.error("Failed to save config.", e);
    }
  }

  private static void loadConfig()
  {
    // A missing file gets the defaults written out and keeps them, so with enabled false the
    // bridge stays off until the file is edited.
    if (!CONFIG_FILE.exists())
    {
      LOGGER.info("Config file not found, creating default configuration");
      saveConfig();
      return;
    }
    // Gson builds the object through the no-argument constructor, so fields absent from the file
    // keep their initial values.
    try (FileReader reader = new FileReader(CONFIG_FILE))
    {
      // an empty file yields null; keep the defaults then
      final ZulipBridgeConfig loaded = new Gson().fromJson(reader, GSON_TYPE);
      if (loaded != null)
      {
        CONFIG = loaded;
      }
    }
    catch (Exception e)
    {
      // A malformed file leaves CONFIG as it was; the client constructor still checks the values
      // on its own.
      LOGGER.error("Failed to read config.", e);
    }
  }
}
