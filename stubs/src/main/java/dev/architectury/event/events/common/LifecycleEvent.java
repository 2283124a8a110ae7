// Stand-in for the Architectury API's server lifecycle events.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.server.MinecraftServer;

public interface LifecycleEvent
{
  Event<ServerState> SERVER_STARTED = new Event<>(ServerState.class);
  Event<ServerState> SERVER_STOPPED = new Event<>(ServerState.class);

  interface ServerState
  {
    void stateChanged(MinecraftServer server);
  }
}
