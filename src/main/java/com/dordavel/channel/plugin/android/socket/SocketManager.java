/*
 * Keeps one Socket.IO connection for the plugin and turns its server events into updates of the
 * app's stores. The socket is built with the library's own reconnection turned off. On connect it
 * sends the JWT. The server's "ready" event marks the socket usable, starts a 30-second heartbeat
 * and drops any pending retry. Failures and unforced disconnects put a token into a one-slot
 * queue, which a Timer checks every 500 ms; it waits a growing delay before connecting again.
 * create must run before the other static calls, and setChannelId before connect. Incoming pushes
 * and create/update/delete events are parsed with Gson and upserted into stores, while joined chat
 * ids are republished through an Rx subject observed on the main thread.
 */
package com.dordavel.channel.plugin.android.socket;

import android.app.Activity;
import android.app.Application;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.global.RxBus;
import com.dordavel.channel.plugin.android.model.etc.Typing;
import com.dordavel.channel.plugin.android.model.rest.Bot;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.PopupStore;
import com.dordavel.channel.plugin.android.store.ProfileBotStore;
import com.dordavel.channel.plugin.android.store.SocketStore;
import com.dordavel.channel.plugin.android.store.TypingStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.store.UserStore;
import com.dordavel.channel.plugin.android.util.ChannelUtils;
import com.dordavel.channel.plugin.android.util.L;
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.channel.plugin.android.util.TimeUtils;
import com.dordavel.channel.plugin.android.util.draw.Display;
import com.dordavel.channel.plugin.android.util.lang.StringUtils;

import com.google.gson.Gson;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.client.SocketIOException;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.EngineIOException;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {

    /**
     * Period, in milliseconds, at which the reconnect Timer checks the queue; it is also the
     * Timer's first delay.
     */
    private static final int RECONNECT_POP_INTERVAL = 500;
    /**
     * 30 * 1000 = 30,000 ms, so a heartbeat goes out every 30 seconds while the socket is ready.
     */
    private static final int HEARTBEAT_INTERVAL = 30 * 1000;

    /**
     * Set by create and cleared by destroy; every public static method quietly does nothing while
     * it is null.
     */
    private static SocketManager socketManager;
    /** Replaces R.string.socket_endpoint when set (tests point the plugin at a server of their own). */
    public static String endpoint;
    /**
     * Static, so it outlives destroy and create; post feeds chat ids into it and observable hands
     * them out.
     */
    private static PublishSubject<String> chatJoinedPublishSubject = PublishSubject.create();

    private Application application;

    private String channelId;
    /**
     * Set true by connect-error and error events and cleared on each connect; read through
     * isError.
     */
    private AtomicBoolean error;
    /**
     * True only between the server's "ready" event and the next disconnect or failure; it gates
     * chat join/leave and decides whether enqueueReconnect adds a token.
     */
    private AtomicBoolean ready;
    private Socket socket;
    /**
     * Capacity 1, so repeated failures collapse into a single pending retry; adding to a full
     * queue throws, and enqueueReconnect swallows that.
     */
    private BlockingQueue<Integer> reconnectQueue;
    private Timer reconnectConsumer;
    private Subscription heartbeat;
    /**
     * When true, the next disconnect counts as intended: onDisconnect reports DISCONNECTED and
     * queues no retry.
     */
    private AtomicBoolean forceDisconnect;
    /**
     * Seconds to wait before each retry, indexed by attemptCount and capped at the last entry, so
     * the seventh and every later retry waits 89 seconds.
     */
    private int[] attemptDelay = new int[] { 5, 8, 13, 21, 34, 55, 89 };
    private AtomicInteger attemptCount = new AtomicInteger();

    private Emitter.Listener onTyping = args -> handleTyping(args);

    /**
     * A fresh transport connection clears the error and force flags and resets the backoff to its
     * first step, then authenticates; the socket is still not ready until the server answers.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            L.d("onConnect: ");
            try {
                error.set(false);
                forceDisconnect.set(false);
                attemptCount.set(0);
                authentication();
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
    };

    private Emitter.Listener onConnectTimeout = args -> {
        L.d("onConnectTimeout");
        SocketStore.get().socketState.set(SocketStatus.ERROR);
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // ready must be false before enqueueReconnect, which adds a token only when not ready.
            ready.set(false);
            enqueueReconnect();
            error.set(true);
            SocketStore.get().socketState.set(SocketStatus.ERROR);
            try {
                // Shadows the error field within this block only; it stays empty when args[0] is
                // neither exception type.
                String error = "";
                if (args[0] instanceof EngineIOException) {
                    error = ((EngineIOException) args[0]).getMessage();
                }
                if (args[0] instanceof SocketIOException) {
                    error = ((SocketIOException) args[0]).getMessage();
                }
                L.e("onConnectError: " + error);
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
    };

    private Emitter.Listener onConnecting = args -> L.d("onConnecting");

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            L.d("onDisconnect: " + args[0] + " " + forceDisconnect.get());
            ready.set(false);
            stopHeartbeat();
            // Forced disconnects (disconnect(true), unauthorized, locked display) end here without
            // a retry; any other drop queues one and reports ERROR.
            if (!forceDisconnect.get()) {
                enqueueReconnect();
                SocketStore.get().socketState.set(SocketStatus.ERROR);
            } else {
                SocketStore.get().socketState.set(SocketStatus.DISCONNECTED);
            }
            Action.invoke(ActionType.SOCKET_DISCONNECTED);
        }
    };

    private Emitter.Listener onError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // Any other argument type makes the cast throw, and the catch prints the argument
                // with toString instead.
                EngineIOException error = (EngineIOException) args[0];
                L.e("onError: " + args.length + " " + error.getMessage());
            } catch (Exception e) {
                L.e("onError: " + args.length + " " + args[0].toString());
            }
            error.set(true);
            SocketStore.get().socketState.set(SocketStatus.ERROR);
            ready.set(false);
            enqueueReconnect();
        }
    };

    private Emitter.Listener onPing = args -> {

    };

    private Emitter.Listener onPong = args -> {

    };

    private Emitter.Listener onReconnect = args -> L.d("onReconnect: " + (int) args[0]);

    private Emitter.Listener onReconnectAttempt = args -> L.d("onReconnectAttempt: " + (int) args[0]);

    private Emitter.Listener onReconnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            L.e("onReconnectError: " + ((SocketIOException) args[0]).getMessage());
            enqueueReconnect();
            ready.set(false);
            SocketStore.get().socketState.set(SocketStatus.ERROR);
        }
    };

    private Emitter.Listener onReconnectFailed = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            L.e("onReconnectFailed");
            enqueueReconnect();
            ready.set(false);
            SocketStore.get().socketState.set(SocketStatus.ERROR);
        }
    };

    private Emitter.Listener onReconnecting = args -> L.d("onReconnecting: " + (int) args[0]);

    private Emitter.Listener onAuthenticated = args -> L.d("onAuthenticated: " + String.valueOf(args[0]));

    private Emitter.Listener onReady = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            // If the display is locked when the server becomes ready, the static disconnect closes
            // the socket with force, so no retry is queued and the heartbeat stops.
            if (Display.isLocked()) {
                L.d("Locked. disconnect.");
                disconnect();
            } else {
                L.d("Ready");
                ready.set(true);

                // startHeartbeat also sends one heartbeat right away.
                startHeartbeat();
                // Drops a retry queued during the failed period, so the Timer does not reconnect a
                // socket that is already ready.
                clearReconnectQueue();
                SocketStore.get().socketState.set(SocketStatus.READY);
            }
        }
    };

    private Emitter.Listener onJoined = args -> {
        L.d("onJoined: " + String.valueOf(args[0]));
        try {
            // The second '/'-separated part of the joined path is posted as the chat id; a path
            // too short for that index throws and is caught below.
            String[] results = StringUtils.split((String) args[0], '/');
            if (results[1] != null) {
                post(results[1]);
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    };

    private Emitter.Listener onLeaved = args -> {
        L.d("onLeaved: " + String.valueOf(args[0]));
        try {
            StringUtils.split((String) args[0], '/');
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    };

    private Emitter.Listener onUnauthorized = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The flag is set before disconnecting so that onDisconnect reports DISCONNECTED and
            // queues no retry.
            L.e("onUnauthorized: " + args[0].toString());
            ready.set(false);
            forceDisconnect.set(true);
            socket.disconnect();
        }
    };


    private Emitter.Listener onPush = args -> handlePush(args);

    private Emitter.Listener onCreate = args -> handleCreate(args);

    private Emitter.Listener onUpdate = args -> handleUpdate(args);

    private Emitter.Listener onDelete = args -> handleDelete(args);

    /**
     * The arrival time replaces the typing event's created time; "start" upserts it into the host
     * typing state and "stop" removes it, while other actions or unparsable payloads change
     * nothing.
     */
    private void handleTyping(Object[] args) {
        L.d("onTyping: " + args[0].toString());

        Typing typing = parseJson(args[0].toString(), Typing.class);
        if (typing != null) {
            typing.setCreatedAt(TimeUtils.getCurrentTime());

            // Typing State change
            if ("start".equals(typing.getAction())) {
                TypingStore.get().hostTypingState.upsert(typing);
            } else if ("stop".equals(typing.getAction())) {
                TypingStore.get().hostTypingState.remove(typing);
            }
        }
    }

    /**
     * With no JWT stored, the socket is disconnected with force, so no retry loop starts;
     * otherwise the token goes out as "authentication", and the "authenticated", "ready" and
     * "unauthorized" listeners handle the reply.
     */
    private void authentication() {
        String jwt = GlobalStore.get().jwt.get();
        if (jwt == null) {
            disconnect(true);
        } else {
            emit("authentication", jwt);
        }
    }

    /**
     * Sends "join" or "leave" with a "/user-chats/<id>" path, but only while ready; a request made
     * before the socket is ready is dropped, not queued.
     */
    private void chatAction(String action, String chatId) {
        if (socket == null) {
            return;
        }

        if (chatId != null && ready.get()) {
            emit(action, String.format("/user-chats/%s", chatId));
        }
    }

    /**
     * Exceptions are swallowed, so this can be called whatever state the queue is in.
     */
    private void clearReconnectQueue() {
        try {
            reconnectQueue.clear();
        } catch (Exception e) {

        }
    }

    /**
     * The manual path also sets the store state to CONNECTING.
     */
    public static void connect() {
        if (socketManager != null) {
            socketManager.connectSocket(true);
        }
    }

    /**
     * Does nothing unless a socket exists, is not connected and a channel id is set, which also
     * holds for retries from the Timer. It starts the Timer if none is running. Retries pass false
     * and leave the store state at ERROR.
     */
    private void connectSocket(boolean manually) {
        if (socket != null && !socket.connected() && channelId != null) {
            L.d("try connect");
            socket.connect();
            setReconnectConsumer(true);
            if (manually) {
                SocketStore.get().socketState.set(SocketStatus.CONNECTING);
            }
        }
    }

    /**
     * A second call while an instance exists is ignored, even with a different Application.
     */
    public static void create(Application application) {
        if (socketManager == null) {
            socketManager = new SocketManager();
            socketManager.application = application;
            socketManager.init();
        }
    }

    /**
     * Stops the Timer and removes all listeners before disconnecting, so this disconnect reaches
     * no handler and queues no retry.
     */
    public static void destroy() {
        if (socketManager != null) {
            socketManager.setReconnectConsumer(false);
            socketManager.socket.off();
            socketManager.socket.disconnect();

            socketManager.channelId = null;
            socketManager.forceDisconnect = null;
            socketManager.ready = null;
            socketManager.reconnectQueue = null;
            socketManager.socket = null;
            socketManager = null;
        }
    }

    /**
     * Always forced: no retry is queued, the Timer is cancelled and the heartbeat is stopped.
     */
    public static void disconnect() {
        if (socketManager != null) {
            socketManager.disconnect(true);
            socketManager.stopHeartbeat();
        }
    }

    /**
     * Referenced bot, manager, user chat and user are stored before the message itself, so views
     * reading the message can find them. Any parsing or cast failure aborts the rest and is caught
     * at the end.
     */
    private void handlePush(Object[] args) {
        L.d("onPush: " + args[0].toString());
        try {
            JSONObject object = (JSONObject) args[0];

            String type = object.getString("type");

            if (object.has("refers")) {
                JSONObject refer = object.getJSONObject("refers");
                if (refer.has("bot")) {
                    Bot bot = parseJson(refer.getString("bot"), Bot.class);
                    BotStore.get().bots.upsert(bot);
                }

                if (refer.has("manager")) {
                    Manager manager = parseJson(refer.getString("manager"), Manager.class);
                    ManagerStore.get().managers.upsert(manager);
                }

                if (refer.has("userChat")) {
                    UserChat userChat = parseJson(refer.getString("userChat"), UserChat.class);
                    UserChatStore.get().userChats.upsert(userChat);
                }

                if (refer.has("user")) {
                    User user = parseJson(refer.getString("user"), User.class);
                    UserStore.get().user.set(user, false);
                }
            }

            if ("message".equals(type)) {
                String entity = object.getString("entity");
                Message message = parseJson(entity, Message.class);
                if (message != null) {
                    // The popup message is set only when the top activity is not one of the
                    // plugin's own screens; the message is stored either way.
                    if (!ChannelUtils.isChannelPluginActivity((Activity) GlobalStore.get().topActivity.get())) {
                        PopupStore.get().popupMessage.set(message);
                    }

                    UserChatStore.get().messages.upsert(message);
                }
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }

    /**
     * Null data or a missing socket makes the emit a silent no-op.
     */
    private void emit(String event, Object data) {
        if (data != null && socket != null) {
            socket.emit(event, data);
        }
    }

    /**
     * Adds a token only when not ready; a full queue throws and the exception is swallowed, so at
     * most one retry is ever pending.
     */
    private void enqueueReconnect() {
        if (!ready.get()) {
            try {
                reconnectQueue.add(1);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Create and update both pass true to onMessage; only the chatSession case reads that flag.
     */
    private void handleCreate(Object[] args) {
        L.d("+ onCreate) " + getTag((JSONObject)args[0]) + args[0].toString());
        onMessage((JSONObject)args[0], true);
    }

    /**
     * Builds a "type (id): " prefix from the payload; if type or entity.id is missing it returns
     * an empty string.
     */
    private String getTag(JSONObject keyObject) {
        try {
            return String.format("%s (%s): ", keyObject.getString("type"), keyObject.getJSONObject("entity").getString("id"));
        } catch (Exception e) {
        }
        return "";
    }

    private void handleUpdate(Object[] args) {
        L.d("~ onUpdate) " + getTag((JSONObject)args[0]) + args[0].toString());
        onMessage((JSONObject)args[0], true);
    }

    /**
     * Turning off the library's reconnection means every retry goes through reconnectQueue and the
     * Timer. Transport is websocket only. A malformed endpoint becomes a RuntimeException thrown
     * out of create.
     */
    private void init() {
        forceDisconnect = new AtomicBoolean(false);
        ready = new AtomicBoolean(false);
        error = new AtomicBoolean(false);
        reconnectQueue = new ArrayBlockingQueue<>(1);

        try {
            IO.Options options = new IO.Options();
            options.reconnection = false;
            options.transports = new String[] { "websocket" };

            socket = IO.socket(getSocketEndPoint(), options);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

        // Listeners are registered once here; destroy removes all of them through off().
        socket.on("connect", onConnect);
        socket.on("connect_error", onConnectError);
        socket.on("connect_timeout", onConnectTimeout);
        socket.on("connecting", onConnecting);
        socket.on("disconnect", onDisconnect);
        socket.on("error", onError);
        socket.on("ping", onPing);
        socket.on("pong", onPong);
        socket.on("reconnect", onReconnect);
        socket.on("reconnect_attempt", onReconnectAttempt);
        socket.on("reconnect_error", onReconnectError);
        socket.on("reconnect_failed", onReconnectFailed);
        socket.on("reconnecting", onReconnecting);
        socket.on("authenticated", onAuthenticated);
        socket.on("ready", onReady);
        socket.on("create", onCreate);
        socket.on("delete", onDelete);
        socket.on("joined", onJoined);
        socket.on("leaved", onLeaved);
        socket.on("push", onPush);
        socket.on("unauthorized", onUnauthorized);
        socket.on("update", onUpdate);
        socket.on("typing", onTyping);
    }

    /**
     * Returns false when no instance exists.
     */
    public static boolean isError() {
        return socketManager != null ? socketManager.error.get() : false;
    }

    public static boolean isReady() {
        return socketManager != null ? socketManager.ready.get() : false;
    }

    public static void joinChat(String chatId) {
        if (socketManager != null) socketManager.chatAction("join", chatId);
    }

    private void handleDelete(Object[] args) {
        L.d("- onDelete) " + getTag((JSONObject)args[0]) + args[0].toString());
        onMessage((JSONObject)args[0], false);
    }

    public static void leaveChat(String chatId) {
        if (socketManager != null) socketManager.chatAction("leave", chatId);
    }

    /**
     * onBackpressureBuffer holds ids for slow subscribers and delivery happens on the main thread;
     * as a PublishSubject, a subscriber gets only ids posted after it subscribes.
     */
    public static Observable<String> observable() {
        return chatJoinedPublishSubject
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A payload without type or entity is ignored, as is an unknown type. Every parse failure of
     * the main entity returns early, so its references are not stored either.
     */
    private void onMessage(JSONObject object, boolean createOrUpdate) {
        try {
            if (!object.has("type") || !object.has("entity")) {
                return;
            }

            String payload = object.getString("entity");
            String type = object.getString("type");

            switch (type) {
                case "message":
                    Message message = parseJson(payload, Message.class);
                    if (message == null) {
                        return;
                    }

                    if (object.has("refers")) {
                        JSONObject refer = object.getJSONObject("refers");

                        if (refer.has("bot")) {
                            Bot bot = parseJson(refer.getString("bot"), Bot.class);
                            BotStore.get().bots.upsert(bot);
                        }
                    }

                    // The stored message is looked up by chat id. Example: stored createdAt 100
                    // and incoming 100 replaces it, because the test is <=; incoming 90 keeps the
                    // stored one.
                    Message oldMessage = UserChatStore.get().messages.get(message.getChatId());
                    // 최신 메시지일 경우에만 갱신
                    if (oldMessage == null || oldMessage.getCreatedAt() <= message.getCreatedAt()) {
                        UserChatStore.get().messages.upsert(message);
                    }

                    // Posted for every parsed message, even one older than the stored message.
                    RxBus.post(message);

                    if (message.getProfileBot() != null) {
                        ProfileBotStore.get().requestFocus.set(true);
                    }

                    // A deleted message that is the one currently shown as popup clears the popup;
                    // popups for other ids stay.
                    if (message.isDeleted()) {
                        Message popupMessage = PopupStore.get().popupMessage.get();
                        if (popupMessage != null &&
                                popupMessage.getId() != null &&
                                popupMessage.getId().equals(message.getId())) {
                            PopupStore.get().popupMessage.reset();
                        }
                    }
                    break;
                case "userChat":
                    UserChat userChat = parseJson(payload, UserChat.class);
                    if (userChat == null) {
                        return;
                    }

                    if (object.has("refers")) {
                        JSONObject refer = object.getJSONObject("refers");
                        if (refer.has("message")) {
                            Message chatMessage = parseJson(refer.getString("message"), Message.class);
                            UserChatStore.get().messages.upsert(chatMessage);
                        }

                        if (refer.has("manager")) {
                            Manager manager = parseJson(refer.getString("manager"), Manager.class);
                            ManagerStore.get().managers.upsert(manager);
                        }

                        if (refer.has("bot")) {
                            Bot bot = parseJson(refer.getString("bot"), Bot.class);
                            BotStore.get().bots.upsert(bot);
                        }
                    }
                    // The references are upserted first, then the chat itself.
                    UserChatStore.get().userChats.upsert(userChat);
                    break;
                case "chatSession":

                    Session session = parseJson(payload, Session.class);
                    if (session == null) {
                        return;
                    }

                    if (object.has("refers")) {
                        JSONObject refer = object.getJSONObject("refers");
                        if (refer.has("bot")) {
                            Bot bot = parseJson(refer.getString("bot"), Bot.class);
                            BotStore.get().bots.upsert(bot);
                        }

                        if (refer.has("manager")) {
                            Manager manager = parseJson(refer.getString("manager"), Manager.class);
                            ManagerStore.get().managers.upsert(manager);
                        }
                    }
                    // Create and update upsert the session; delete removes it.
                    if (createOrUpdate) {
                        UserChatStore.get().sessions.upsert(session);
                    } else {
                        UserChatStore.get().sessions.remove(session);
                    }
                    break;
                case "manager":
                    Manager manager = parseJson(payload, Manager.class);
                    if (manager == null) {
                        return;
                    }
                    ManagerStore.get().managers.upsert(manager);
                    break;
                case "bot":
                    Bot bot = parseJson(payload, Bot.class);
                    if (bot != null) {
                        BotStore.get().bots.upsert(bot);
                    }
                    break;
                case "channel":
                    Channel channel = parseJson(payload, Channel.class);
                    if (channel != null) {
                        ChannelStore.get().channelState.set(channel);
                    }
                    break;
                case "user":
                    User user = parseJson(payload, User.class);
                    if (user != null) {
                        UserStore.get().user.set(user);
                    }
                    break;
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }

    /**
     * Null input gives null, and a Gson failure prints its stack trace and gives null, so every
     * caller must check the result.
     */
    private <T> T parseJson(String data, Class<T> type) {
        if (data == null) {
            return null;
        }
        try {
            return ParseUtils.getCustomGson().fromJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Used by onJoined; any caller can push a chat id to the current subscribers.
     */
    public static void post(String chatId) {
        if (chatJoinedPublishSubject != null) {
            chatJoinedPublishSubject.onNext(chatId);
        }
    }

    /**
     * Only enqueues, and only while messenger state is true; the connect itself happens on a later
     * Timer tick after the backoff delay.
     */
    public static void reconnect() {
        if (socketManager != null && GlobalStore.get().messengerState.get()) {
            socketManager.enqueueReconnect();
        }
    }

    /**
     * Sends an empty-string payload; any exception, such as one from a null socket, is swallowed.
     */
    private void sendHeartbeat() {
        try {
            L.i("Heartbeat");
            socket.emit("heartbeat", "");
        } catch (Exception e) {
            L.e("socket error");
        }
    }

    /**
     * Only stored; it takes effect on the next connectSocket.
     */
    public static void setChannelId(String channelId) {
        if (socketManager != null) {
            socketManager.channelId = channelId;
        }
    }

    /**
     * synchronized so that concurrent callers create or cancel at most one Timer.
     */
    private synchronized void setReconnectConsumer(boolean init) {
        if (init) {
            if (reconnectConsumer == null) {
                reconnectConsumer = new Timer();
                reconnectConsumer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // peek, not poll: the token stays in the queue during the sleep, so
                            // enqueueReconnect cannot add a second one. If clearReconnectQueue
                            // empties the queue meanwhile, remove throws and the catch skips the
                            // connect.
                            Integer i = reconnectQueue.peek();
                            if (i != null) {
                                // Example: first retry uses index 0 and waits 5 s, the third waits
                                // 13 s, and from the seventh on the index stays at 6, so each
                                // waits 89 s. The sleep blocks the Timer thread, so no other tick
                                // runs until it ends.
                                int index = Math.min(attemptCount.getAndIncrement(), attemptDelay.length - 1);
                                Thread.sleep(attemptDelay[index] * 1000);
                                reconnectQueue.remove();
                                connectSocket(false);
                            }
                        } catch (Exception e) {
                            L.e(e.getMessage());
                        }
                    }
                }, RECONNECT_POP_INTERVAL, RECONNECT_POP_INTERVAL);
            }
        } else {
            if (reconnectConsumer != null) {
                try {
                    reconnectConsumer.cancel();
                } catch (Exception e) {
                } finally {
                    // Set to null so the next init builds a new Timer, since a cancelled Timer
                    // cannot schedule again.
                    reconnectConsumer = null;
                }
            }
        }
    }

    private void startHeartbeat() {
        // Stopping first keeps repeated ready events from stacking several interval subscriptions.
        stopHeartbeat();
        sendHeartbeat();
        heartbeat = Observable.interval(HEARTBEAT_INTERVAL, TimeUnit.MILLISECONDS).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onNext(Long aLong) {
                // If the display locks while connected, the next tick disconnects with force, so
                // no retry follows until connect is called again.
                if (Display.isLocked()) {
                    L.d("Display locked. disconnect.");
                    disconnect(true);
                } else {
                    sendHeartbeat();
                }
            }
        });
    }

    /**
     * Shares the instance lock with setReconnectConsumer.
     */
    private synchronized void stopHeartbeat() {
        if (heartbeat != null && !heartbeat.isUnsubscribed()) {
            heartbeat.unsubscribe();
        }
    }

    public static void typing(Typing typing) {
        try {
            if (socketManager != null) {
                // The model is turned into a JSON string with Gson and then into a JSONObject, so
                // the socket sends an object rather than a string; a JSONException is printed and
                // the event dropped.
                socketManager.emit("typing", new JSONObject(new Gson().toJson(typing)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null static endpoint overrides the resource value; with no Application, a fixed
     * fallback address is returned.
     */
    String getSocketEndPoint() {
        if (application != null) {
            return endpoint != null ? endpoint : application.getString(R.string.socket_endpoint);
        } else {
            return "https://ws.messaging.example/front";
        }
    }

    private void disconnect(boolean force) {
        // The flag is set before the socket closes so that onDisconnect sees it and reports the
        // matching state.
        forceDisconnect.set(force);
        try {
            // The queue is cleared first, so a forced disconnect leaves no pending retry behind.
            clearReconnectQueue();
            socket.disconnect();
        } catch (Exception e) { }
        // Unforced: queue one retry, subject to the not-ready check. Forced: cancel the Timer so
        // no later tick reconnects.
        if (!force) {
            enqueueReconnect();
        } else {
            setReconnectConsumer(false);
        }
    }
}
