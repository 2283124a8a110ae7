/*
 * Gson target for one fetch response, whose events are handled in order.
 */
package pw.evbevio.zulip_bridge;

class ZulipEventContainer
{
  public ZulipEvent[] events;
}
