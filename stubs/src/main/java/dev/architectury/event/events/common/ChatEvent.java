// Stand-in for the Architectury API's chat event.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public interface ChatEvent
{
  Event<Received> RECEIVED = new Event<>(Received.class);

  interface Received
  {
    EventResult received(ServerPlayer player, Component component);
  }
}
