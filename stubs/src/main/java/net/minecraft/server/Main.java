// Stand-in for Minecraft's dedicated server: not the game, only the host's part that the mod needs.
// It loads the mod through the entry class named as its argument, as Fabric or NeoForge would, starts,
// and turns each console line into the Architectury event that the game would fire.
package net.minecraft.server;

import dev.architectury.event.events.common.ChatEvent;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ModInitializer;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

public class Main
{
  public static MinecraftServer server = null;
  private static final Map<String, ServerPlayer> PLAYERS = new HashMap<>();

  public static void main(final String[] args) throws Exception
  {
    load(args[0]);
    start();
    final BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = console.readLine()) != null && !line.equals("stop"))
      command(line);
    LifecycleEvent.SERVER_STOPPED.invoker().stateChanged(server);
  }

  public static void load(final String entry) throws Exception
  {
    final Class<?> mod = Class.forName(entry);
    if (ModInitializer.class.isAssignableFrom(mod))
    {
      ((ModInitializer) mod.getConstructor().newInstance()).onInitialize();
      return;
    }
    final IEventBus modBus = BusBuilder.builder().build();
    mod.getConstructor(IEventBus.class).newInstance(modBus);
    modBus.post(new FMLCommonSetupEvent());
  }

  public static void start()
  {
    server = new MinecraftServer();
    LifecycleEvent.SERVER_STARTED.invoker().stateChanged(server);
  }

  public static void command(final String line)
  {
    final String[] words = line.split(" ", 3);
    final String name = words.length > 1 ? words[1] : "";
    final String text = words.length > 2 ? words[2] : "";
    switch (words[0])
    {
      case "join" -> PlayerEvent.PLAYER_JOIN.invoker().join(player(name));
      case "leave" ->
      {
        PlayerEvent.PLAYER_QUIT.invoker().quit(player(name));
        PLAYERS.remove(name);
      }
      case "say" -> ChatEvent.RECEIVED.invoker().received(player(name), Component.literal(text));
      case "advancement" ->
      {
        final String[] display = text.split("\\|", 2);
        final Optional<DisplayInfo> info = display.length < 2 ? Optional.empty()
            : Optional.of(new DisplayInfo(Component.literal(display[0]), Component.literal(display[1]), true));
        PlayerEvent.PLAYER_ADVANCEMENT.invoker().award(player(name), new AdvancementHolder(new Advancement(info)));
      }
      case "die" ->
      {
        // A name not seen since its last leave dies as a plain living entity, not a player; the
        // game tells these apart by entity type, not by name.
        final LivingEntity entity = PLAYERS.containsKey(name) ? PLAYERS.get(name) : new LivingEntity(name);
        EntityEvent.LIVING_DEATH.invoker().die(entity, new DamageSource(text));
      }
    }
  }

  private static ServerPlayer player(final String name)
  {
    // Any command creates the named player on first use, so a player can chat or die without ever
    // joining, which the real server never allows.
    return PLAYERS.computeIfAbsent(name, ServerPlayer::new);
  }
}
