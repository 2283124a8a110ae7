// Stand-in for Minecraft's chat component: plain text only.
package net.minecraft.network.chat;

public interface Component
{
  String getString();

  static Component literal(final String text)
  {
    return () -> text;
  }
}
