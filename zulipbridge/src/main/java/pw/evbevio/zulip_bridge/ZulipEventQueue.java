/*
 * Gson target for the register response; only queue_id is read.
 */
package pw.evbevio.zulip_bridge;

class ZulipEventQueue
{
  public String queue_id;
}
