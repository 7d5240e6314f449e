/*
 * Stands in for the support-chat server that the bundled chat plugin (com.dordavel.channel.plugin.android)
 * talks to, which can't be reached from here: its REST API under /app (JDK com.sun.net.httpserver)
 * and its socket.io endpoint, namespace /front (netty-socketio 1.7, the Engine.IO v3 generation
 * that the plugin's socket.io-client 1.0.1 speaks). In memory, on 127.0.0.1 at free ports; every
 * answer is computed from its own data: one channel with its manager, bot, support bot and profile
 * fields; users by member id with their profile and language; their chats and messages. Tests point
 * the plugin at restUrl() and socketUrl(). What the channel's side does (a manager writes, the bot
 * asks for the profile, a chat is closed) happens only when a test calls it.
 */
package chatserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatServer {

  private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
  private static final String ROOM = "/user-chats/";
  private static final List<String> LANGUAGES = Arrays.asList("ko", "ja", "en");

  private final String pluginKey;
  private final Map<String, Object> channel = map("id", "1", "name", "Help desk");
  private final Map<String, Object> plugin = map("color", "#4B6CF5", "gradientColor", "#6B8CFF", "textColor", "white",
      "welcomeI18n", map("en", "Hi! Ask us anything."));
  private final Map<String, Object> manager = map("id", "m1", "name", "Mina");
  private final Map<String, Object> bot = map("id", "b1", "name", "Helper");
  private final Map<String, Object> supportBotEntry = map("id", "e1",
      "blocks", List.of(map("type", "text", "value", "What is it about?")),
      "buttons", List.of(map("key", "payment", "text", "Payment"), map("key", "video", "text", "Video playback")));
  private final List<Map<String, Object>> schemas = List.of(schema("name", "string", "Name"),
      schema("email", "string", "Email"), schema("mobileNumber", "string", "Mobile number"));

  private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();     // by user id
  private final Map<String, String> sessions = new HashMap<>();                    // session token -> user id
  private final Map<String, Map<String, Object>> chats = new LinkedHashMap<>();     // by chat id
  private final Map<String, String> owners = new HashMap<>();                      // chat id -> user id
  private final Map<String, List<Map<String, Object>>> messages = new HashMap<>(); // chat id -> oldest first
  private final Map<String, Long> readAt = new HashMap<>();                        // chat id -> read up to
  private final Map<String, Long> heartbeats = new HashMap<>();                    // user id -> last heartbeat
  private final Map<String, String> typing = new HashMap<>();                      // chat id -> the user's action
  private final Map<String, Integer> marketingEvents = new HashMap<>();            // "type/id/event" -> count
  private long lastId;
  private long lastTime;

  private HttpServer http;
  private SocketIOServer socket;
  private SocketIONamespace front;

  public ChatServer(String pluginKey) {
    this.pluginKey = pluginKey;
  }

  public ChatServer start() throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    http.createContext("/", this::handle);
    http.setExecutor(Executors.newCachedThreadPool());
    http.start();

    Configuration config = new Configuration();
    config.setHostname("127.0.0.1");
    try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
      config.setPort(free.getLocalPort());
    }
    socket = new SocketIOServer(config);
    front = socket.addNamespace("/front");
    front.addEventListener("authentication", String.class, (client, token, ack) -> authenticate(client, token));
    front.addEventListener("join", String.class, (client, room, ack) -> join(client, room));
    front.addEventListener("leave", String.class, (client, room, ack) -> {
      client.leaveRoom(room);
      client.sendEvent("leaved", room);
    });
    front.addEventListener("heartbeat", String.class, (client, data, ack) -> heartbeat(client));
    front.addEventListener("typing", Map.class, (client, data, ack) -> typing(client, data));
    socket.start();
    return this;
  }

  public void stop() {
    http.stop(0);
    ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    socket.stop();
  }

  public String restUrl() {
    return "http://127.0.0.1:" + http.getAddress().getPort();
  }

  public String socketUrl() {
    return "http://127.0.0.1:" + socket.getConfiguration().getPort() + "/front";
  }

  // ---- What the channel's side does (called by tests) -------------------------------------

  /** Opens a chat for a member (a member the channel knows before the app boots is created). */
  public synchronized String createChat(String memberId) {
    return (String) newChat(userOfMember(memberId)).get("id");
  }

  /** The manager writes in a chat: the message is pushed to the chat's room and to its user. */
  public synchronized Map<String, Object> postAsManager(String chatId, String text) {
    return copy(addMessage(chatId, "manager", (String) manager.get("id"), map("plainText", text)));
  }

  /** The bot asks the chat's user for the profile fields that the user's profile lacks; null when none lacks. */
  public synchronized Map<String, Object> askProfile(String chatId) {
    Map<String, Object> profile = profileOf(users.get(owners.get(chatId)));
    List<Map<String, Object>> questions = new ArrayList<>();
    for (Map<String, Object> schema : schemas) {
      if (profile.get(schema.get("key")) == null) {
        questions.add(map("key", schema.get("key"), "type", schema.get("type"), "nameI18n", schema.get("nameI18n")));
      }
    }
    return questions.isEmpty() ? null
        : copy(addMessage(chatId, "bot", (String) bot.get("id"), map("plainText", "May we have your details?", "profileBot", questions)));
  }

  /** A manager closes the chat: it takes no more messages. */
  public synchronized void closeChat(String chatId) {
    Map<String, Object> chat = chats.get(chatId);
    chat.put("state", "closed");
    chat.put("closedAt", now());
    toUser(owners.get(chatId), "update", map("type", "userChat", "entity", chat));
    addMessage(chatId, "manager", (String) manager.get("id"), map("log", map("action", "close")));
  }

  // ---- What tests read -----------------------------------------------------------------------

  public synchronized Map<String, Object> user(String memberId) {
    for (Map<String, Object> user : users.values()) {
      if (memberId.equals(user.get("memberId"))) {
        return copy(user);
      }
    }
    return null;
  }

  public synchronized List<Map<String, Object>> messages(String chatId) {
    return copy(messages.get(chatId));
  }

  /** Ids of the member's chats, oldest first. */
  public synchronized List<String> chatsOf(String memberId) {
    List<String> ids = new ArrayList<>();
    owners.forEach((chatId, userId) -> {
      if (memberId.equals(users.get(userId).get("memberId"))) {
        ids.add(chatId);
      }
    });
    ids.sort((a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b)));
    return ids;
  }

  /** Whether a socket of the chat's user has joined the chat's room. */
  public boolean joined(String chatId) {
    return !front.getRoomOperations(ROOM + chatId).getClients().isEmpty();
  }

  /** Whether a socket of the member is connected and signed in. */
  public boolean connected(String memberId) {
    Map<String, Object> user = user(memberId);
    for (SocketIOClient client : front.getAllClients()) {
      if (user != null && user.get("id").equals(client.get("userId"))) {
        return true;
      }
    }
    return false;
  }

  public synchronized Long lastHeartbeat(String memberId) {
    Map<String, Object> user = user(memberId);
    return user != null ? heartbeats.get((String) user.get("id")) : null;
  }

  /** The user's last typing action in the chat ("start" or "stop"). */
  public synchronized String typing(String chatId) {
    return typing.get(chatId);
  }

  public synchronized int marketingEvents(String type, String id, String event) {
    return marketingEvents.getOrDefault(type + "/" + id + "/" + event, 0);
  }

  // ---- Socket ------------------------------------------------------------------------------

  private synchronized void authenticate(SocketIOClient client, String token) {
    String userId = sessions.get(token);
    if (userId == null) {
      client.sendEvent("unauthorized", "invalid session");
      return;
    }
    client.set("userId", userId);
    client.sendEvent("authenticated", userId);
    client.sendEvent("ready");
  }

  /** Only the chat's own user joins its room. */
  private synchronized void join(SocketIOClient client, String room) {
    String chatId = room.startsWith(ROOM) ? room.substring(ROOM.length()) : null;
    if (client.has("userId") && client.get("userId").equals(owners.get(chatId))) {
      client.joinRoom(room);
      client.sendEvent("joined", room);
    }
  }

  private synchronized void heartbeat(SocketIOClient client) {
    if (client.has("userId")) {
      heartbeats.put(client.get("userId"), System.currentTimeMillis());
    }
  }

  /** The user's typing is kept and shown to the others in the chat's room. */
  private synchronized void typing(SocketIOClient client, Map<?, ?> data) {
    String chatId = String.valueOf(data.get("chatId"));
    if (client.has("userId") && client.get("userId").equals(owners.get(chatId))) {
      typing.put(chatId, String.valueOf(data.get("action")));
      Map<String, Object> event = map("action", data.get("action"), "chatType", data.get("chatType"), "chatId", chatId,
          "personType", "user", "personId", client.get("userId"));
      front.getRoomOperations(ROOM + chatId).sendEvent("typing", client, event);
    }
  }

  private void toRoom(String chatId, String event, Map<String, Object> payload) {
    front.getRoomOperations(ROOM + chatId).sendEvent(event, copy(payload));
  }

  private void toUser(String userId, String event, Map<String, Object> payload) {
    for (SocketIOClient client : front.getAllClients()) {
      if (userId.equals(client.get("userId"))) {
        client.sendEvent(event, copy(payload));
      }
    }
  }

  // ---- REST --------------------------------------------------------------------------------

  private synchronized void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    Object answer;
    try {
      answer = route(exchange);
    } catch (Refusal e) {
      status = e.status;
      answer = map("error", e.getMessage());
    } catch (RuntimeException e) {
      status = 400;
      answer = map("error", String.valueOf(e));
    }
    byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private Object route(HttpExchange exchange) throws IOException {
    String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
    String[] at;
    if (match(request, "POST /app/boot") != null) {
      return boot(body(exchange));
    }
    Map<String, Object> user = users.get(sessions.get(exchange.getRequestHeaders().getFirst("x-session")));
    if (user == null) {
      throw new Refusal(401, "Not signed in");
    }
    String userId = (String) user.get("id");
    if (match(request, "GET /app/user-chats") != null) {
      List<Map<String, Object>> userChats = new ArrayList<>();
      List<Map<String, Object>> lastMessages = new ArrayList<>();
      List<Map<String, Object>> chatSessions = new ArrayList<>();
      for (String chatId : chats.keySet()) {
        if (userId.equals(owners.get(chatId))) {
          userChats.add(chats.get(chatId));
          List<Map<String, Object>> list = messages.get(chatId);
          if (!list.isEmpty()) {
            lastMessages.add(list.get(list.size() - 1));
          }
          chatSessions.add(session(chatId));
        }
      }
      return map("userChats", userChats, "messages", lastMessages, "sessions", chatSessions,
          "managers", List.of(manager), "bots", List.of(bot));
    }
    if (match(request, "POST /app/user-chats") != null) {
      Map<String, Object> chat = newChat(user);
      return map("userChat", chat, "session", session((String) chat.get("id")));
    }
    if ((at = match(request, "GET /app/user-chats/*")) != null) {
      return map("userChat", ownChat(user, at[0]), "session", session(at[0]));
    }
    if ((at = match(request, "GET /app/user-chats/*/messages")) != null) {
      return page(ownChat(user, at[0]), query);
    }
    if ((at = match(request, "POST /app/user-chats/*/messages")) != null) {
      Map<String, Object> body = body(exchange);
      Object text = body.get("plainText");
      if (!(text instanceof String) || ((String) text).trim().isEmpty()) {
        throw new Refusal(400, "A message needs a text");
      }
      Map<String, Object> fields = map("requestId", body.get("requestId"), "plainText", text);
      if (body.get("submit") != null) {
        fields.put("submit", body.get("submit"));
      }
      return map("message", send(user, at[0], fields));
    }
    if ((at = match(request, "POST /app/user-chats/*/messages/file")) != null) {
      return map("message", send(user, at[0], upload(exchange)));
    }
    if ((at = match(request, "DELETE /app/user-chats/*/messages/*")) != null) {
      Map<String, Object> message = ownMessage(user, at[0], at[1]);
      if (!"user".equals(message.get("personType")) || "removed".equals(message.get("state"))) {
        throw new Refusal(403, "Only your own messages can be deleted");
      }
      message.put("state", "removed");
      message.remove("plainText");
      message.remove("files");
      toRoom(at[0], "delete", map("type", "message", "entity", message));
      return map("message", message);
    }
    if ((at = match(request, "PATCH /app/user-chats/*/messages/*/profile-bot")) != null) {
      Map<String, Object> message = ownMessage(user, at[0], at[1]);
      List<?> questions = (List<?>) message.get("profileBot");
      for (Map.Entry<String, Object> answer : body(exchange).entrySet()) {
        Map<String, Object> question = null;
        for (Object item : questions != null ? questions : List.of()) {
          if (answer.getKey().equals(((Map<?, ?>) item).get("key"))) {
            question = cast(item);
          }
        }
        if (question == null) {
          throw new Refusal(400, "No question about " + answer.getKey());
        }
        checkProfileValue(answer.getKey(), answer.getValue());
        question.put("value", answer.getValue());
        profileOf(user).put(answer.getKey(), answer.getValue());
      }
      toRoom(at[0], "update", map("type", "message", "entity", message));
      return map("message", message, "user", user);
    }
    if ((at = match(request, "POST /app/support-bots/*/user-chats")) != null) {
      if (!supportBotEntry.get("id").equals(at[0])) {
        throw new Refusal(404, "No such support bot");
      }
      Map<String, Object> chat = newChat(user);
      String chatId = (String) chat.get("id");
      Object text = ((Map<?, ?>) ((List<?>) supportBotEntry.get("blocks")).get(0)).get("value");
      Map<String, Object> message = addMessage(chatId, "bot", (String) bot.get("id"),
          map("plainText", text, "action", map("type", "supportBot", "buttons", supportBotEntry.get("buttons"))));
      return map("userChat", chat, "session", session(chatId), "message", message);
    }
    if (match(request, "PATCH /app/users/me") != null) {
      Map<String, Object> body = body(exchange);
      if (body.get("profile") instanceof Map) {
        Map<String, Object> profile = cast(body.get("profile"));
        profile.forEach(this::checkProfileValue);
        mergeProfile(user, profile);
      }
      if (body.containsKey("language")) {
        if (!LANGUAGES.contains(body.get("language"))) {
          throw new Refusal(400, "Unknown language " + body.get("language"));
        }
        user.put("language", body.get("language"));
      }
      return map("user", user);
    }
    if (match(request, "GET /app/countries") != null) {
      PhoneNumberUtil phoneNumbers = PhoneNumberUtil.getInstance();
      List<Map<String, Object>> countries = new ArrayList<>();
      for (String region : new TreeSet<>(phoneNumbers.getSupportedRegions())) {
        countries.add(map("code", region, "name", new Locale("", region).getDisplayCountry(Locale.ENGLISH),
            "dial", String.valueOf(phoneNumbers.getCountryCodeForRegion(region))));
      }
      return map("countries", countries);
    }
    if ((at = match(request, "POST /app/marketing/*/*/*")) != null) {
      if (!at[2].equals("view") && !at[2].equals("click")) {
        throw new Refusal(404, "No such event");
      }
      marketingEvents.merge(at[0] + "/" + at[1] + "/" + at[2], 1, Integer::sum);
      return map();
    }
    throw new Refusal(404, "No route for " + request);
  }

  private Map<String, Object> boot(Map<String, Object> body) {
    if (!pluginKey.equals(body.get("pluginKey"))) {
      throw new Refusal(401, "Unknown plugin key");
    }
    String memberId = (String) body.get("memberId");
    Map<String, Object> user = memberId != null ? userOfMember(memberId) : newUser(null);
    if (body.get("profile") instanceof Map) {
      mergeProfile(user, cast(body.get("profile")));
    }
    if (LANGUAGES.contains(body.get("language"))) {
      user.put("language", body.get("language"));
    }
    String token = UUID.randomUUID().toString();
    sessions.put(token, (String) user.get("id"));
    return map("sessionJwt", token, "user", user, "channel", channel, "plugin", plugin, "bot", bot,
        "supportBotEntry", supportBotEntry, "profileBotSchemas", schemas);
  }

  /** One page of a chat's messages, newest last: the `limit` messages before the `since` cursor (or the latest). */
  private Map<String, Object> page(Map<String, Object> chat, Map<String, String> query) {
    List<Map<String, Object>> list = messages.get(chat.get("id"));
    int end = list.size();
    String since = query.get("since");
    if (since != null) {
      end = 0;
      while (end < list.size() && !since.equals(list.get(end).get("id"))) {
        end++;
      }
    }
    int start = Math.max(0, end - Integer.parseInt(query.getOrDefault("limit", "30")));
    if (since == null && !list.isEmpty()) {
      readAt.put((String) chat.get("id"), (Long) list.get(list.size() - 1).get("createdAt"));
    }
    return map("messages", new ArrayList<>(list.subList(start, end)), "next", start > 0 ? list.get(start).get("id") : null,
        "managers", List.of(manager), "bots", List.of(bot));
  }

  private Map<String, Object> send(Map<String, Object> user, String chatId, Map<String, Object> fields) {
    if ("closed".equals(ownChat(user, chatId).get("state"))) {
      throw new Refusal(403, "This chat is closed");
    }
    Map<String, Object> message = addMessage(chatId, "user", (String) user.get("id"), fields);
    readAt.put(chatId, (Long) message.get("createdAt"));
    return message;
  }

  /** The multipart "requestId" and "file" parts of an upload, as the fields of a file message. */
  private Map<String, Object> upload(HttpExchange exchange) throws IOException {
    String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
    String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
    String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
    Map<String, Object> fields = map();
    for (String part : text.split(Pattern.quote(boundary))) {
      int headerEnd = part.indexOf("\r\n\r\n");
      Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
      if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
        continue;
      }
      String content = part.substring(headerEnd + 4, part.length() - 2);
      Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
      if (name.group(1).equals("requestId")) {
        fields.put("requestId", content);
      } else if (name.group(1).equals("file") && fileName.find()) {
        Matcher type = Pattern.compile("Content-Type: ([^\r]*)", Pattern.CASE_INSENSITIVE).matcher(part.substring(0, headerEnd));
        String kind = type.find() && type.group(1).startsWith("image/") ? "image" : "file";
        fields.put("files", List.of(map("id", nextId(), "name", fileName.group(1), "size", (long) content.length(), "type", kind)));
      }
    }
    if (!fields.containsKey("files")) {
      throw new Refusal(400, "No file");
    }
    return fields;
  }

  // ---- Data --------------------------------------------------------------------------------

  private Map<String, Object> userOfMember(String memberId) {
    for (Map<String, Object> user : users.values()) {
      if (memberId.equals(user.get("memberId"))) {
        return user;
      }
    }
    return newUser(memberId);
  }

  private Map<String, Object> newUser(String memberId) {
    Map<String, Object> user = map("id", "u" + nextId(), "memberId", memberId, "language", "en", "profile", map());
    users.put((String) user.get("id"), user);
    return user;
  }

  private Map<String, Object> newChat(Map<String, Object> user) {
    long time = now();
    Map<String, Object> chat = map("id", nextId(), "state", "opened", "createdAt", time, "updatedAt", time);
    String chatId = (String) chat.get("id");
    chats.put(chatId, chat);
    owners.put(chatId, (String) user.get("id"));
    messages.put(chatId, new ArrayList<>());
    return chat;
  }

  private Map<String, Object> ownChat(Map<String, Object> user, String chatId) {
    if (!user.get("id").equals(owners.get(chatId))) {
      throw new Refusal(404, "No such chat");
    }
    return chats.get(chatId);
  }

  private Map<String, Object> ownMessage(Map<String, Object> user, String chatId, String messageId) {
    for (Map<String, Object> message : messages.get(ownChat(user, chatId).get("id"))) {
      if (messageId.equals(message.get("id"))) {
        return message;
      }
    }
    throw new Refusal(404, "No such message");
  }

  /** The user's session of a chat: alert counts the channel's messages the user has not read. */
  private Map<String, Object> session(String chatId) {
    long read = readAt.getOrDefault(chatId, 0L);
    long alert = messages.get(chatId).stream()
        .filter(message -> !"user".equals(message.get("personType")) && (Long) message.get("createdAt") > read).count();
    return map("id", chatId, "chatId", chatId, "alert", alert);
  }

  /**
   * Adds a message and pushes it to the chat's room (a message of the channel's side also to its
   * user), then the chat, changed with it, to its user.
   */
  private Map<String, Object> addMessage(String chatId, String personType, String personId, Map<String, Object> fields) {
    Map<String, Object> message = map("id", nextId(), "chatId", chatId, "personType", personType, "personId", personId,
        "createdAt", now());
    message.putAll(fields);
    messages.get(chatId).add(message);
    chats.get(chatId).put("updatedAt", message.get("createdAt"));
    Map<String, Object> refers = map("userChat", chats.get(chatId));
    if (personType.equals("manager")) {
      refers.put("manager", manager);
    } else if (personType.equals("bot")) {
      refers.put("bot", bot);
    }
    toRoom(chatId, "create", map("type", "message", "entity", message, "refers", refers));
    if (!personType.equals("user")) {
      toUser(owners.get(chatId), "push", map("type", "message", "entity", message, "refers", refers));
    }
    toUser(owners.get(chatId), "update", map("type", "userChat", "entity", chats.get(chatId)));
    return message;
  }

  private Map<String, Object> profileOf(Map<String, Object> user) {
    return cast(user.get("profile"));
  }

  /** A null value clears the field. */
  private void mergeProfile(Map<String, Object> user, Map<String, Object> values) {
    values.forEach((key, value) -> {
      if (value == null) {
        profileOf(user).remove(key);
      } else {
        profileOf(user).put(key, value);
      }
    });
  }

  /** A field the channel asks for takes a value of its type; a mobile number must be a valid international number. */
  private void checkProfileValue(String key, Object value) {
    String type = null;
    for (Map<String, Object> schema : schemas) {
      if (schema.get("key").equals(key)) {
        type = (String) schema.get("type");
      }
    }
    if (value == null || type == null) {
      return;
    }
    boolean valid = type.equals("string") ? value instanceof String
        : type.equals("boolean") ? value instanceof Boolean : value instanceof Number;
    if (valid && key.equals("mobileNumber")) {
      try {
        valid = PhoneNumberUtil.getInstance().isValidNumber(PhoneNumberUtil.getInstance().parse((String) value, null));
      } catch (NumberParseException e) {
        valid = false;
      }
    }
    if (!valid) {
      throw new Refusal(422, "Invalid " + key + ": " + value);
    }
  }

  private String nextId() {
    return String.valueOf(++lastId);
  }

  /** Milliseconds, rising with every call, so that messages keep their order. */
  private long now() {
    lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
    return lastTime;
  }

  // ---- Helpers -----------------------------------------------------------------------------

  private static Map<String, Object> schema(String key, String type, String name) {
    return map("key", key, "type", type, "nameI18n", map("en", name));
  }

  private static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  @SuppressWarnings("unchecked")
  private static <T> T cast(Object value) {
    return (T) value;
  }

  /** A deep copy, for pushes sent later on the socket's threads and for tests. */
  private static <T> T copy(T value) {
    return value == null ? null : cast(GSON.fromJson(GSON.toJson(value), value.getClass()));
  }

  private static String[] match(String request, String pattern) {
    String[] parts = request.split("/");
    String[] expected = pattern.split("/");
    if (parts.length != expected.length) {
      return null;
    }
    List<String> values = new ArrayList<>();
    for (int i = 0; i < parts.length; i++) {
      if (expected[i].equals("*")) {
        values.add(parts[i]);
      } else if (!expected[i].equals(parts[i])) {
        return null;
      }
    }
    return values.toArray(new String[0]);
  }

  private static Map<String, Object> body(HttpExchange exchange) throws IOException {
    Map<String, Object> body = cast(GSON.fromJson(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), Map.class));
    return body != null ? body : map();
  }

  private static Map<String, String> query(String rawQuery) {
    Map<String, String> query = new HashMap<>();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        String[] keyValue = pair.split("=", 2);
        query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
      }
    }
    return query;
  }

  private static byte[] readAll(InputStream input) throws IOException {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    input.transferTo(output);
    return output.toByteArray();
  }

  private static class Refusal extends RuntimeException {
    final int status;

    Refusal(int status, String message) {
      super(message);
      this.status = status;
    }
  }
}
