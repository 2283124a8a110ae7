/*
 * Gson target for one event; the loop uses message only for "message" events.
 */
package pw.evbevio.zulip_bridge;

class ZulipEvent
{
  public String type;
  public int id;
  public ZulipMessage message;
}
