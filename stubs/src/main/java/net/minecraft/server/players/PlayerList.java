// Stand-in for Minecraft's player list: a broadcast is printed on the server console, where a player would read it.
package net.minecraft.server.players;

import net.minecraft.network.chat.Component;

public class PlayerList
{
  public void broadcastSystemMessage(final Component message, final boolean overlay)
  {
    System.out.println(message.getString());
  }
}
