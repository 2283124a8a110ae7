// Stand-in for Minecraft's player on the server.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player
{
  public ServerPlayer(final String name)
  {
    super(name);
  }
}
