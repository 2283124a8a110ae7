// Stand-in for Minecraft's server: only its player list, and execute, which runs a task at once.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer
{
  private final PlayerList playerList = new PlayerList();

  public PlayerList getPlayerList()
  {
    return playerList;
  }

  public void execute(final Runnable task)
  {
    // Minecraft instead queues tasks sent from other threads for the server thread.
    task.run();
  }
}
