// Stand-in for Minecraft's advancement display.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public record DisplayInfo(Component getTitle, Component getDescription, boolean shouldAnnounceChat)
{
}
