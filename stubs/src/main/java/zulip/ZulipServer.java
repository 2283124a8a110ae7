// Stand-in for a Zulip server: a small working one, not the real server, with only the three calls that the
// bridge makes (post a message, register an event queue, get its events) over HTTPS on port 443.
// Users come from the command line as email:api_key:Full Name; the key pair from javax.net.ssl.keyStore.
package zulip;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public class ZulipServer
{
  private static final Map<String, String[]> USERS = new HashMap<>();
  private static final List<Map<String, Object>> MESSAGES = new ArrayList<>();
  private static final List<Queue> QUEUES = new ArrayList<>();

  private record Queue(String channel, String topic, List<Map<String, Object>> events)
  {
  }

  public static void main(final String[] args) throws Exception
  {
    for (String arg : args)
    {
      final String[] user = arg.split(":", 3);
      USERS.put(user[0], user);
    }
    final HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/api/v1/", ZulipServer::handle);
    server.start();
    System.out.println("Zulip stand-in listening on https://localhost");
  }

  private static void handle(final HttpExchange exchange) throws IOException
  {
    final String auth = exchange.getRequestHeaders().getFirst("Authorization");
    final String[] login = (auth == null ? ":" : new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8)).split(":", 2);
    final String[] user = USERS.get(login[0]);
    if (user == null || !user[1].equals(login[1]))
    {
      exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"zulip\"");
      exchange.sendResponseHeaders(401, -1);
      exchange.close();
      return;
    }
    final String query = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery()
        : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    final Map<String, String> form = new HashMap<>();
    for (String field : (query == null ? "" : query).split("&"))
    {
      final String[] pair = field.split("=", 2);
      form.put(pair[0], pair.length < 2 ? "" : URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
    }
    final Map<String, Object> answer = new HashMap<>(Map.of("result", "success"));
    switch (exchange.getRequestURI().getPath())
    {
      case "/api/v1/messages" -> answer.put("id", post(user[0], form.get("to"), form.get("subject"), form.get("content")));
      case "/api/v1/register" ->
      {
        // Takes the operands of the first two narrow terms as channel and topic, ignoring their
        // operators and any other register parameters, which Zulip honours.
        final String[][] narrow = new Gson().fromJson(form.get("narrow"), String[][].class);
        answer.put("queue_id", register(narrow[0][1], narrow[1][1]));
        answer.put("last_event_id", -1);
      }
      case "/api/v1/events" ->
        answer.put("events", events(Integer.parseInt(form.get("queue_id")), Integer.parseInt(form.get("last_event_id"))));
    }
    final byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(200, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  /** Keeps a message in the channel and topic, and puts it on every queue whose narrow matches. */
  public static synchronized int post(final String email, final String channel, final String topic, final String content)
  {
    // Keeps only three message fields, with content exactly as posted; Zulip sends many more and
    // renders content to HTML unless apply_markdown is off.
    final Map<String, Object> message = Map.of("sender_email", email, "sender_full_name", USERS.get(email)[2], "content", content);
    MESSAGES.add(message);
    System.out.println("#" + channel + " > " + topic + " | " + USERS.get(email)[2] + ": " + content);
    for (Queue queue : QUEUES)
    {
      if (queue.channel.equals(channel) && queue.topic.equals(topic))
        queue.events.add(Map.of("type", "message", "id", queue.events.size(), "message", message));
    }
    ZulipServer.class.notifyAll();
    return MESSAGES.size() - 1;
  }

  private static synchronized String register(final String channel, final String topic)
  {
    QUEUES.add(new Queue(channel, topic, new ArrayList<>()));
    System.out.println("Event queue " + (QUEUES.size() - 1) + " registered for #" + channel + " > " + topic);
    return String.valueOf(QUEUES.size() - 1);
  }

  /** The queue's events above lastEventId; with none yet, waits a few seconds for one, as a long poll. */
  private static synchronized List<Map<String, Object>> events(final int queueId, final int lastEventId)
  {
    final List<Map<String, Object>> events = QUEUES.get(queueId).events;
    try
    {
      // Waits at most five seconds and may then answer no events; Zulip holds a poll longer and
      // sends heartbeat events instead of an empty list.
      if (events.size() <= lastEventId + 1)
        ZulipServer.class.wait(5000);
    }
    catch (InterruptedException ignored)
    {
    }
    return new ArrayList<>(events.subList(Math.min(lastEventId + 1, events.size()), events.size()));
  }
}
