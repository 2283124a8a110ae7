package pw.evbevio.zulip_bridge;

public class ZulipMessage
{
  // this is only intended to allow to retrieve the stuff we're actually interested in
  String sender_email;
  String sender_full_name;
  /**
   * Zulip sends rendered HTML here by default, not the raw Markdown the sender typed.
   */
  String content;
}
