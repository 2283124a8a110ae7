// Stand-in for the Architectury API's event result.
package dev.architectury.event;

public enum EventResult
{
  /**
   * Architectury also has interrupting results; only pass exists here.
   */
  PASS;

  public static EventResult pass()
  {
    return PASS;
  }
}
