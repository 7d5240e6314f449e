/*
 * Stands in for the watching endpoints (video details, stream URLs and cookies, progress, downloads, live streams and their chat) and the media files, answering from BackendServer's data.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melroren.airklass.base.ResultCode;

import java.time.Duration;
import java.time.Instant;

final class WatchingRoutes {

    private WatchingRoutes() {
    }

    static void install(BackendServer s) {
        // A live stream's details: anyone may read them; the chat is for purchasers (or everyone
        // when the stream is previewable).
        s.get("/api/v1/live-stream", call -> {
            JsonObject stream = liveStream(s, call.query("id"));
            if (stream == null) return BackendServer.Reply.of(ResultCode.NotFound, null);
            JsonObject data = new JsonObject();
            data.addProperty("id", stream.get("id").getAsString());
            data.addProperty("channel", stream.get("class").getAsInt());
            data.addProperty("title", stream.get("title").getAsString());
            data.addProperty("previewable", stream.get("previewable").getAsBoolean());
            data.addProperty("use_chat", stream.get("use_chat").getAsBoolean());
            data.addProperty("use_chat_replay", false);
            data.addProperty("chat_interval", stream.get("chat_interval").getAsInt());
            data.addProperty("auto_publish", false);
            data.addProperty("stream_started", stream.get("stream_started").getAsString());
            data.add("stream_ended", stream.get("stream_ended"));
            data.addProperty("master_id", stream.get("master_id").getAsInt());
            data.addProperty("playback_url", s.baseUrl() + "/media/live/" + stream.get("id").getAsString() + ".m3u8");
            JsonObject detail = new JsonObject();
            detail.addProperty("playbackUrl", data.get("playback_url").getAsString());
            detail.addProperty("startTime", stream.get("stream_started").getAsString());
            detail.addProperty("state", stream.get("stream_ended").isJsonNull() ? "LIVE" : "OFFLINE");
            detail.addProperty("health", "HEALTHY");
            detail.addProperty("viewerCount", stream.get("viewers").getAsInt());
            data.add("streamDataDetail", detail);
            return BackendServer.Reply.ok(data);
        });
        s.get("/api/v1/live-stream/chat", call -> {
            JsonObject stream = liveStream(s, call.query("id"));
            if (stream == null) return BackendServer.Reply.of(ResultCode.NotFound, null);
            JsonArray items = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("live_chat")) {
                if (e.getAsJsonObject().get("stream").getAsString().equals(stream.get("id").getAsString())) items.add(e);
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return BackendServer.Reply.ok(data);
        });
        s.post("/api/v1/live-stream/chat", call -> {
            if (call.account == null) return BackendServer.Reply.of(ResultCode.AuthRequired, null);
            JsonObject stream = liveStream(s, call.form("id"));
            if (stream == null) return BackendServer.Reply.of(ResultCode.NotFound, null);
            int idx = call.account.get("idx").getAsInt();
            if (!stream.get("previewable").getAsBoolean() && purchase(s, idx, stream.get("class").getAsInt()) == null) {
                return BackendServer.Reply.of(ResultCode.HasNotPermission, null);
            }
            String message = call.form("message");
            if (message == null || message.trim().isEmpty()) return BackendServer.Reply.of(ResultCode.InvalidParameter, null);
            Instant now = Instant.now();
            synchronized (s) {
                JsonArray chat = s.data.getAsJsonArray("live_chat");
                // One message per account in each chat interval of the stream.
                for (JsonElement e : chat) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.get("stream").getAsString().equals(stream.get("id").getAsString())
                            && item.has("user") && item.getAsJsonObject("user").get("id").getAsInt() == idx
                            && Instant.parse(item.get("created").getAsString()).plus(Duration.ofSeconds(stream.get("chat_interval").getAsInt())).isAfter(now)) {
                        return BackendServer.Reply.of(ResultCode.InvalidParameter, null);
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("stream", stream.get("id").getAsString());
                item.addProperty("uid", chat.size() + 1);
                item.addProperty("blocked", false);
                item.addProperty("message", message.trim());
                JsonObject user = new JsonObject();
                user.addProperty("id", idx);
                user.addProperty("name", call.account.get("name").getAsString());
                user.addProperty("img", "");
                item.add("user", user);
                item.addProperty("created", now.toString());
                chat.add(item);
                return BackendServer.Reply.ok(item);
            }
        });
    }

    private static JsonObject liveStream(BackendServer s, String id) {
        if (id == null) return null;
        for (JsonElement e : s.data.getAsJsonArray("live_streams")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The account's purchase of the class that has not expired, or null. */
    static JsonObject purchase(BackendServer s, int account, int klass) {
        synchronized (s) {
            for (JsonObject p : s.purchases) {
                if (p.get("account").getAsInt() == account && p.get("class").getAsInt() == klass
                        && (p.get("expired").isJsonNull() || Instant.parse(p.get("expired").getAsString()).isAfter(Instant.now()))) {
                    return p;
                }
            }
        }
        return null;
    }
}
