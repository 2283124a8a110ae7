/*
 * Connects the game server to one Zulip channel and topic in both directions. Outbound, each event
 * handler builds a Markdown line and sendMessage posts it asynchronously. Inbound,
 * startReceiveLoop runs a daemon thread that registers an event queue narrowed to the same channel
 * and topic, long-polls it with fetchNextEvent and passes message events to onZulipMessage.
 * Everything reads the shared ZulipBridge.CONFIG, and the constructor leaves client and baseUri
 * null when the bridge is disabled, so sendMessage and startReceiveLoop check enabled before
 * touching them.
 */
package pw.evbevio.zulip_bridge;

import com.google.gson.Gson;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public class ZulipBotClient
{
  private final HttpClient client;
  private final URI baseUri;
  /**
   * Non-null once startReceiveLoop has run, which keeps a second call from starting another
   * polling thread.
   */
  private Thread thread = null;

  public ZulipBotClient()
  {
    if (!ZulipBridge.CONFIG.enabled)
    {
      client = null;
      baseUri = null;
      return;
    }
    // Any empty required setting switches enabled off in the shared config, so later calls return
    // early instead of reaching the null client.
    if (ZulipBridge.CONFIG.endpoint.isEmpty() || ZulipBridge.CONFIG.api_key.isEmpty() || ZulipBridge.CONFIG.email.isEmpty() || ZulipBridge.CONFIG.channel.isEmpty() || ZulipBridge.CONFIG.topic.isEmpty())
    {
      ZulipBridge.LOGGER.error("Invalid configuration, disabling mod");
      ZulipBridge.CONFIG.enabled = false;
      client = null;
      baseUri = null;
      return;
    }
    final URI uri = URI.create(ZulipBridge.CONFIG.endpoint);

    // we require HTTPS...
    baseUri = URI.create("https://" + uri.getHost() + uri.getPath());
    // The authenticator answers the server's authentication challenge with the bot email as user
    // name and the API key as password; redirects are not followed, and the 10 second limit covers
    // only connecting.
    client = HttpClient.newBuilder()
        .authenticator(new Authenticator()
        {
          @Override
          protected PasswordAuthentication getPasswordAuthentication()
          {
            return new PasswordAuthentication(ZulipBridge.CONFIG.email, ZulipBridge.CONFIG.api_key.toCharArray());
          }
        })
        .followRedirects(HttpClient.Redirect.NEVER)
        .connectTimeout(Duration.ofSeconds(10))
        .build();
  }

  /**
   * Returns null when disabled, otherwise a future that completes once the POST is done; a failed
   * or non-200 request is only logged, so the future completes normally either way.
   */
  private CompletableFuture<Void> sendMessage(final String message)
  {
    if (!ZulipBridge.CONFIG.enabled)
      return null;
    return CompletableFuture.runAsync(() ->
    {
      try
      {
        // Each form value is URL-encoded, so a message containing "&" or "=" stays inside content
        // instead of starting another field.
        String body = "type=stream"
                      + "&to=" + URLEncoder.encode(ZulipBridge.CONFIG.channel, StandardCharsets.UTF_8)
                      + "&subject=" + URLEncoder.encode(ZulipBridge.CONFIG.topic, StandardCharsets.UTF_8)
                      + "&content=" + URLEncoder.encode(message, StandardCharsets.UTF_8);
        HttpRequest request = HttpRequest.newBuilder()
            .uri(baseUri.resolve("/api/v1/messages"))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(body))
            .build();
        HttpResponse<String> response = client.send(request,
            HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200)
          ZulipBridge.LOGGER.error(response);
      }
      catch (Exception e)
      {
        ZulipBridge.LOGGER.error(e);
      }
    });
  }

  /**
   * Registers a new event queue and returns its id; a non-200 answer throws, which the receive
   * loop turns into a 60 second wait and a retry.
   */
  private String registerEventQueue() throws Exception
  {
    /*
     * This should be the JSON representation of the narrow object:
     * [
     *   ["channel", ZulipBridge.CONFIG.channel],
     *   ["topic", ZulipBridge.CONFIG.topic]
     * ]
     */
    String[][] narrow = new String[][]{{"channel", ZulipBridge.CONFIG.channel}, {"topic", ZulipBridge.CONFIG.topic}};
    // With default Gson settings the narrow array becomes
    // [["channel","gaming"],["topic","minecraft"]], and the whole string is then URL-encoded as
    // one form value.
    String body = "apply_markdown=false"
                  + "&event_types=" + URLEncoder.encode("[\"message\"]", StandardCharsets.UTF_8)
                  + "&include_subscribers=false"
                  + "&client_gravatar=false"
                  + "&all_public_streams=false"
                  + "&narrow=" + URLEncoder.encode(new Gson().toJson(narrow), StandardCharsets.UTF_8);
    HttpRequest request = HttpRequest.newBuilder()
        .uri(baseUri.resolve("/api/v1/register"))
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(body))
        .build();
    HttpResponse<String> response = client.send(request,
        HttpResponse.BodyHandlers.ofString());
    if (response.statusCode() != 200)
    {
      ZulipBridge.LOGGER.error(response);
      throw new Exception("Failed to register. Response was: " + response);
    }
    return new Gson().fromJson(response.body(), ZulipEventQueue.class).queue_id;
  }

  // the response class is a container with field "events" which is an Array of ZulipEvent.
  private ZulipEventContainer fetchNextEvent(String queueId, String lastEventId) throws Exception
  {
    // Returns the events newer than lastEventId in the given queue; a non-200 answer throws and
    // ends the inner polling loop.
    HttpRequest request = HttpRequest.newBuilder()
        .uri(baseUri.resolve("/api/v1/events?queue_id=" + queueId + "&last_event_id=" + lastEventId))
        .GET()
        .build();
    HttpResponse<String> response = client.send(request,
        // no timeout
        HttpResponse.BodyHandlers.ofString());
    if (response.statusCode() != 200)
    {
      ZulipBridge.LOGGER.error(response);
      throw new Exception("Failed to fetch next event. Response was: " + response);
    }
    return new Gson().fromJson(response.body(), ZulipEventContainer.class);
  }

  public void startReceiveLoop()
  {
    if (!ZulipBridge.CONFIG.enabled || !ZulipBridge.CONFIG.bridge_zulip_message || thread != null)
      return;
    // The thread is a daemon, so it does not keep the JVM running at shutdown.
    thread = new Thread(
        () ->
        {
          final Duration backoff = Duration.ofSeconds(60);
          final Duration interval = Duration.ofMillis(50);
          ZulipBridge.LOGGER.info("Starting event polling loop...");
          while (true)
          {
            try
            {
              String queueId = registerEventQueue();
              // Every new queue starts from -1; each handled event moves it forward, so events
              // with ids 3 and 4 leave "4" and the next fetch asks only for later ones.
              String lastEventId = "-1";
              while (true)
              {
                ZulipEventContainer eventContainer = fetchNextEvent(queueId, lastEventId);
                for (ZulipEvent event : eventContainer.events)
                {
                  lastEventId = String.valueOf(event.id);
                  if (Objects.equals(event.type, "message") && event.message != null)
                    onZulipMessage(event.message);
                }
                // don't pause on interrupt
                try
                {
                  // Adds a 50 ms gap between fetches.
                  Thread.sleep(interval.toMillis());
                }
                catch (InterruptedException ignored)
                {
                }
              }
            }
            catch (Exception e)
            {
              // Any failure, including one from registering, lands here; after the wait the outer
              // loop registers a fresh queue and resets lastEventId.
              ZulipBridge.LOGGER.error(e);
              ZulipBridge.LOGGER.error("Event polling loop crashed. Waiting a bit before restarting...");
              // don't pause on interrupt
              try
              {
                Thread.sleep(backoff.toMillis());
              }
              catch (InterruptedException ignored)
              {
              }
              ZulipBridge.LOGGER.info("Restarting event polling loop...");
            }
          }
        });
    thread.setName("ZulipBotClient");
    thread.setDaemon(true);
    thread.start();
  }

  private void onZulipMessage(ZulipMessage message)
  {
    if (!ZulipBridge.CONFIG.enabled || !ZulipBridge.CONFIG.bridge_zulip_message)
      return;
    // don't bridge back messages originating from ourselves
    if (Objects.equals(message.sender_email, ZulipBridge.CONFIG.email))
      return;
    // The sender's full name and the raw message content go to the game chat, which
    // ZulipBridge.sendChatMessage formats.
    ZulipBridge.sendChatMessage(message.sender_full_name, message.content);
  }

  public void onChatMessage(final String username, final String message)
  {
    if (!ZulipBridge.CONFIG.bridge_chat_message)
      return;
    // The event handlers do not check enabled themselves; sendMessage does and returns null then.
    // Example: Steve typing hi is posted as "**[Steve]** hi".
    sendMessage("**[" + username + "]** " + message);
  }

  public void onServerStart()
  {
    if (!ZulipBridge.CONFIG.bridge_server_start_event)
      return;
    sendMessage("\u2705 **Server started!**");
  }

  public void onServerStop()
  {
    if (!ZulipBridge.CONFIG.bridge_server_stop_event)
      return;
    // Waits for the post so the stop notice goes out before shutdown carries on; the null check
    // covers the disabled case.
    final CompletableFuture<Void> cf = sendMessage("\u274c **Server stopped!**");
    if (cf != null)
      cf.join();
  }

  public void onPlayerJoin(final String username)
  {
    if (!ZulipBridge.CONFIG.bridge_player_join_event)
      return;
    sendMessage("\ud83d\udc4b **" + username + " joined the game**");
  }

  public void onPlayerLeave(final String username)
  {
    if (!ZulipBridge.CONFIG.bridge_player_leave_event)
      return;
    sendMessage("\ud83e\udee1 **" + username + " left the game**");
  }

  public void onPlayerAdvancement(final String username, final String advancementTitle, final String advancementDesc)
  {
    if (!ZulipBridge.CONFIG.bridge_player_advancement_event)
      return;
    // The title and the italic description are separated by a blank line.
    sendMessage("\ud83c\udf89 **" + username + "** has made the advancement **" + advancementTitle + "**\n\n*" + advancementDesc + "*");
  }

  public void onPlayerDeath(final String deathMessage)
  {
    if (!ZulipBridge.CONFIG.bridge_player_death_event)
      return;
    sendMessage("\u2620\ufe0f **" + deathMessage + "**");
  }
}
