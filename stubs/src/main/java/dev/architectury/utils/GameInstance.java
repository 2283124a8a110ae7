// Stand-in for the Architectury API's game instance: answers the server that the host has running.
package dev.architectury.utils;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

public final class GameInstance
{
  public static MinecraftServer getServer()
  {
    return Main.server;
  }
}
