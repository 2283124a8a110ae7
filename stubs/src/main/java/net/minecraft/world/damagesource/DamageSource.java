// Stand-in for Minecraft's damage source: its death message is "<name> <cause>".
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public record DamageSource(String cause)
{
  public Component getLocalizedDeathMessage(final LivingEntity entity)
  {
    return Component.literal(entity.getName().getString() + " " + cause);
  }
}
