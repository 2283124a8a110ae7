/*
 * Settings that Gson reads from and writes to the config file; the defaults are placeholders with
 * enabled false, so a freshly written file leaves the bridge off.
 */
package pw.evbevio.zulip_bridge;

public class ZulipBridgeConfig
{
  // General Settings
  public String endpoint = "https://chat.example.org";
  public String email = "example-bot@chat.example.org";
  public String api_key = "12345678";
  public String channel = "gaming";
  public String topic = "minecraft";
  public boolean enabled = false;
  /**
   * Controls the inbound direction only; each bridge_ flag below gates one kind of outbound
   * message.
   */
  public boolean bridge_zulip_message = true;

  // Event Settings
  public boolean bridge_chat_message = true;
  public boolean bridge_server_start_event = true;
  public boolean bridge_server_stop_event = true;
  public boolean bridge_player_join_event = true;
  public boolean bridge_player_leave_event = true;
  public boolean bridge_player_advancement_event = true;
  public boolean bridge_player_death_event = true;
}
