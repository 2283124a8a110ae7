// Stand-in for Minecraft's living entity: a mob or a player, known by its name.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public class LivingEntity
{
  private final String name;

  public LivingEntity(final String name)
  {
    this.name = name;
  }

  public Component getName()
  {
    return Component.literal(name);
  }
}
