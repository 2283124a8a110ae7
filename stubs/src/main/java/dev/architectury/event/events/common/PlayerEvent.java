// Stand-in for the Architectury API's player events.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;

public interface PlayerEvent
{
  Event<PlayerJoin> PLAYER_JOIN = new Event<>(PlayerJoin.class);
  Event<PlayerQuit> PLAYER_QUIT = new Event<>(PlayerQuit.class);
  Event<PlayerAdvancement> PLAYER_ADVANCEMENT = new Event<>(PlayerAdvancement.class);

  interface PlayerJoin
  {
    void join(ServerPlayer player);
  }

  interface PlayerQuit
  {
    void quit(ServerPlayer player);
  }

  interface PlayerAdvancement
  {
    void award(ServerPlayer player, AdvancementHolder advancement);
  }
}
