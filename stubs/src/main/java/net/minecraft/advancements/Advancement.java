// Stand-in for Minecraft's advancement: only its display, which recipe unlocks lack.
package net.minecraft.advancements;

import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display)
{
}
