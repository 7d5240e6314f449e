/*
 * Stands in for the watching endpoints (video details, stream URLs and cookies, progress, downloads, live streams and their chat) and the media files, answering from BackendServer's data.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melroren.airklass.base.ResultCode;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class WatchingRoutes {

    private WatchingRoutes() {
    }

    static void install(BackendServer s) {
        installVideos(s);
        // A live stream's details: anyone may read them; the chat is for purchasers (or everyone
        // when the stream is previewable).
        s.get("/api/v1/live-stream", call -> {
            JsonObject stream = liveStream(s, call.query("id"));
            return stream == null ? BackendServer.Reply.of(ResultCode.NotFound, null) : BackendServer.Reply.ok(streamData(s, stream));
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
                item.addProperty("created", seconds(now));
                chat.add(item);
                return BackendServer.Reply.ok(item);
            }
        });
    }

    /** Media cookies handed out by /cookies: the token and the video it opens. */
    private static final Map<String, String> MEDIA_TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The lecture videos: details for anyone, the stream address and its cookie for a buyer of the
     * class (anyone for a previewable video), the playhead each account reached. The media are
     * served under /vod/{videoId}/ (the download service reads the video id from that segment)
     * and open only with the cookie of that video.
     */
    private static void installVideos(BackendServer s) {
        s.get("/api/v1/video/{id}", call -> {
            JsonObject[] found = video(s, call.path("id"));
            return found == null ? BackendServer.Reply.of(ResultCode.NotFound, null) : BackendServer.Reply.ok(videoDetail(s, found, call.account));
        });
        s.get("/api/v1/video", call -> {
            for (JsonElement k : s.data.getAsJsonArray("classes")) {
                for (JsonElement section : k.getAsJsonObject().getAsJsonArray("sections")) {
                    for (JsonElement v : section.getAsJsonObject().getAsJsonArray("videos")) {
                        if (v.getAsJsonObject().get("hash").getAsString().equals(call.query("hash"))) {
                            return BackendServer.Reply.ok(videoDetail(s, new JsonObject[]{k.getAsJsonObject(), v.getAsJsonObject()}, call.account));
                        }
                    }
                }
            }
            return BackendServer.Reply.of(ResultCode.NotFound, null);
        });
        s.get("/api/v1/video/{id}/url", call -> {
            JsonObject[] found = video(s, call.path("id"));
            if (found == null) return BackendServer.Reply.of(ResultCode.NotFound, null);
            if (!mayWatch(s, found, call.account)) return BackendServer.Reply.of(ResultCode.HasNotPermission, null);
            JsonObject src = new JsonObject();
            src.addProperty("src", s.baseUrl() + "/vod/" + call.path("id") + "/lecture.mp4?expires=" + Instant.now().plus(Duration.ofHours(6)).getEpochSecond());
            src.addProperty("type", "video/mp4");
            JsonArray videos = new JsonArray();
            videos.add(src);
            JsonObject data = new JsonObject();
            data.add("videos", videos);
            return BackendServer.Reply.ok(data);
        });
        s.get("/api/v1/video/{id}/cookies", call -> {
            JsonObject[] found = video(s, call.path("id"));
            if (found == null) return BackendServer.Reply.of(ResultCode.NotFound, null);
            if (!mayWatch(s, found, call.account)) return BackendServer.Reply.of(ResultCode.HasNotPermission, null);
            byte[] bytes = new byte[12];
            RANDOM.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) token.append(String.format("%02x", b));
            MEDIA_TOKENS.put(token.toString(), call.path("id"));
            return BackendServer.Reply.ok(null)
                    .header("Set-Cookie", "media_token=" + token + "; Path=/vod/" + call.path("id") + "; HttpOnly")
                    .header("Set-Cookie", "media_video=" + call.path("id") + "; Path=/vod/" + call.path("id"));
        });
        s.get("/vod/{id}/{file}", call -> {
            JsonObject[] found = video(s, call.path("id"));
            if (found == null) return new BackendServer.Reply(404, new JsonObject());
            String cookies = String.valueOf(call.header("Cookie"));
            boolean opened = false;
            for (String pair : cookies.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("media_token") && call.path("id").equals(MEDIA_TOKENS.get(kv[1]))) opened = true;
            }
            if (!opened) return new BackendServer.Reply(403, new JsonObject());
            if (call.path("file").endsWith(".png")) return BackendServer.Reply.file(png(found[1].get("id").getAsInt()), "image/png");
            return BackendServer.Reply.file(mp4(found[1].get("duration").getAsInt()), "video/mp4");
        });
        // Screenshots and thumbnails of the videos (the class page names them so).
        s.get("/media/videos/{file}", call -> {
            JsonObject[] found = video(s, call.path("file").replace(".png", ""));
            return found == null ? new BackendServer.Reply(404, new JsonObject()) : BackendServer.Reply.file(png(found[1].get("id").getAsInt()), "image/png");
        });
    }

    /** The class and the video of a video id, or null. */
    static JsonObject[] video(BackendServer s, String id) {
        for (JsonElement k : s.data.getAsJsonArray("classes")) {
            for (JsonElement section : k.getAsJsonObject().getAsJsonArray("sections")) {
                for (JsonElement v : section.getAsJsonObject().getAsJsonArray("videos")) {
                    if (v.getAsJsonObject().get("id").getAsString().equals(id)) return new JsonObject[]{k.getAsJsonObject(), v.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static boolean mayWatch(BackendServer s, JsonObject[] found, JsonObject account) {
        return found[1].get("previewable").getAsBoolean()
                || account != null && purchase(s, account.get("idx").getAsInt(), found[0].get("id").getAsInt()) != null;
    }

    /**
     * The account's last play position of the video, from the progress MainScreenRoutes keeps
     * under "plays", or null.
     */
    private static JsonObject lastPlay(BackendServer s, JsonObject account, int video) {
        JsonObject last = null;
        synchronized (MainScreenRoutes.class) {
            for (JsonElement e : MainScreenRoutes.records(s, "plays")) {
                JsonObject play = e.getAsJsonObject();
                if (play.get("account").getAsInt() == account.get("idx").getAsInt() && play.get("video").getAsInt() == video) last = play;
            }
        }
        return last;
    }

    /** The first play of a bought class starts its period's count: noted when first seen. */
    static String firstPlayed(BackendServer s, JsonObject purchase, JsonObject klass, JsonObject account) {
        synchronized (s) {
            if (!purchase.has("first_played")) {
                for (JsonElement section : klass.getAsJsonArray("sections")) {
                    for (JsonElement v : section.getAsJsonObject().getAsJsonArray("videos")) {
                        if (lastPlay(s, account, v.getAsJsonObject().get("id").getAsInt()) != null) {
                            purchase.addProperty("first_played", seconds(Instant.now()));
                        }
                    }
                }
            }
            return purchase.has("first_played") ? purchase.get("first_played").getAsString() : "";
        }
    }

    /** A video's detail (VideoDataDetail) as the account sees it: its purchase and its playhead. */
    private static JsonObject videoDetail(BackendServer s, JsonObject[] found, JsonObject account) {
        JsonObject klass = found[0];
        JsonObject video = found[1];
        int id = video.get("id").getAsInt();
        JsonObject detail = new JsonObject();
        detail.addProperty("idx", String.valueOf(id));
        detail.addProperty("hash", video.get("hash").getAsString());
        detail.addProperty("link", "/k/" + klass.get("hash").getAsString() + "?v=" + video.get("hash").getAsString());
        detail.addProperty("link_full", s.baseUrl() + "/k/" + klass.get("hash").getAsString() + "?v=" + video.get("hash").getAsString());
        detail.addProperty("klass_id", klass.get("id").getAsInt());
        detail.addProperty("klass_title", klass.get("title").getAsString());
        detail.addProperty("title", video.get("title").getAsString());
        detail.addProperty("duration", video.get("duration").getAsInt());
        detail.addProperty("description", video.has("description") ? video.get("description").getAsString() : "");
        detail.addProperty("published", true);
        detail.addProperty("modified", klass.get("created").getAsString());
        detail.addProperty("screenshot_url", s.baseUrl() + "/media/videos/" + id + ".png");
        detail.addProperty("thumbnail_url", s.baseUrl() + "/media/videos/" + id + ".png");
        detail.addProperty("previewable", video.get("previewable").getAsBoolean());
        detail.addProperty("downloadable", true);
        detail.addProperty("master_name", klass.getAsJsonObject("master").get("name").getAsString());
        JsonObject bought = account == null ? null : purchase(s, account.get("idx").getAsInt(), klass.get("id").getAsInt());
        if (bought != null) {
            detail.addProperty("id", bought.get("id").getAsInt());
            detail.addProperty("purchased", true);
            detail.addProperty("purchase_type", "klass");
            detail.addProperty("product_id", klass.get("id").getAsInt());
            detail.addProperty("created", seconds(Instant.parse(bought.get("created").getAsString())));
            String expired = bought.get("expired").isJsonNull() ? "" : seconds(Instant.parse(bought.get("expired").getAsString()));
            detail.addProperty("expired", expired);
            detail.addProperty("expires", expired);
            detail.addProperty("purchased_period", bought.get("period").getAsInt());
            detail.addProperty("first_played", firstPlayed(s, bought, klass, account));
        }
        JsonObject play = account == null ? null : lastPlay(s, account, id);
        detail.addProperty("playhead", play == null ? 0 : play.get("time").getAsInt());
        return detail;
    }

    /** An instant as the app's date texts read it (whole seconds, UTC). */
    private static String seconds(Instant instant) {
        return instant.truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** A small PNG (8 x 6 pixels, one colour a video), written here. */
    static byte[] png(int seed) {
        int width = 8;
        int height = 6;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            rows.write(0);
            for (int x = 0; x < width; x++) {
                rows.write(seed * 37 & 0xff);
                rows.write(seed * 11 & 0xff);
                rows.write(120 + y * 10);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[1024];
        int length = deflater.deflate(buffer);
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        out.writeBytes(chunk("IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array()));
        out.writeBytes(chunk("IDAT", java.util.Arrays.copyOf(buffer, length)));
        out.writeBytes(chunk("IEND", new byte[0]));
        return out.toByteArray();
    }

    private static byte[] chunk(String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        return ByteBuffer.allocate(12 + data.length).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII))
                .put(data).putInt((int) crc.getValue()).array();
    }

    /**
     * A small MP4 of the given length in seconds, written here: one AAC audio track of one
     * sample a second (4 bytes each; nothing here decodes them, the player keeps its own clock).
     */
    static byte[] mp4(int seconds) {
        int ms = seconds * 1000;
        byte[] ftyp = box("ftyp", ascii("isom"), i32(512), ascii("isom"), ascii("iso2"), ascii("mp41"));
        byte[] dsi = descriptor(0x05, new byte[]{0x12, 0x10});
        byte[] decoderConfig = descriptor(0x04, concat(new byte[]{0x40, 0x15, 0, 0x10, 0}, i32(64000), i32(64000), dsi));
        byte[] es = descriptor(0x03, concat(new byte[]{0, 1, 0}, decoderConfig, descriptor(0x06, new byte[]{2})));
        byte[] esds = box("esds", i32(0), es);
        byte[] mp4a = box("mp4a", new byte[6], i16(1), new byte[8], i16(2), i16(16), i16(0), i16(0), i32(44100 << 16), esds);
        byte[] matrix = concat(i32(0x10000), i32(0), i32(0), i32(0), i32(0x10000), i32(0), i32(0), i32(0), i32(0x40000000));
        // The sample offsets are known once the moov's size is: it has a fixed size for a length.
        byte[][] moov = new byte[1][];
        int offset = 0;
        for (int pass = 0; pass < 2; pass++) {
            byte[] stbl = box("stbl",
                    box("stsd", i32(0), i32(1), mp4a),
                    box("stts", i32(0), i32(1), i32(seconds), i32(1000)),
                    box("stsc", i32(0), i32(1), i32(1), i32(seconds), i32(1)),
                    box("stsz", i32(0), i32(4), i32(seconds)),
                    box("stco", i32(0), i32(1), i32(offset)));
            byte[] minf = box("minf", box("smhd", i32(0), i32(0)),
                    box("dinf", box("dref", i32(0), i32(1), box("url ", i32(1)))), stbl);
            byte[] mdia = box("mdia", box("mdhd", i32(0), i32(0), i32(0), i32(1000), i32(ms), i16(0x55c4), i16(0)),
                    box("hdlr", i32(0), i32(0), ascii("soun"), new byte[12], ascii("Sound\0")), minf);
            byte[] tkhd = box("tkhd", i32(7), i32(0), i32(0), i32(1), i32(0), i32(ms), new byte[8], i16(0), i16(1), i16(0x100), i16(0), matrix, i32(0), i32(0));
            byte[] mvhd = box("mvhd", i32(0), i32(0), i32(0), i32(1000), i32(ms), i32(0x10000), i16(0x100), new byte[10], matrix, new byte[24], i32(2));
            moov[0] = box("moov", mvhd, box("trak", tkhd, mdia));
            offset = ftyp.length + moov[0].length + 8;
        }
        byte[] samples = new byte[seconds * 4];
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) i;
        return concat(ftyp, moov[0], box("mdat", samples));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(i32(8 + body.length), ascii(type), body);
    }

    private static byte[] descriptor(int tag, byte[] body) {
        return concat(new byte[]{(byte) tag, (byte) body.length}, body);
    }

    private static byte[] i32(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }

    private static byte[] i16(int v) {
        return ByteBuffer.allocate(2).putShort((short) v).array();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    private static JsonObject liveStream(BackendServer s, String id) {
        if (id == null) return null;
        for (JsonElement e : s.data.getAsJsonArray("live_streams")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A live stream's details as /api/v1/live-stream gives them (LiveStreamingData). */
    static JsonObject streamData(BackendServer s, JsonObject stream) {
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
        detail.addProperty("channelArn", "channel/" + stream.get("id").getAsString());
        detail.addProperty("playbackUrl", data.get("playback_url").getAsString());
        detail.addProperty("startTime", stream.get("stream_started").getAsString());
        detail.addProperty("state", stream.get("stream_ended").isJsonNull() ? "LIVE" : "OFFLINE");
        detail.addProperty("health", "HEALTHY");
        detail.addProperty("viewerCount", stream.get("viewers").getAsInt());
        data.add("streamDataDetail", detail);
        return data;
    }

    /** The class's latest live stream, or null. */
    static JsonObject streamOf(BackendServer s, int klass) {
        JsonObject found = null;
        for (JsonElement e : s.data.getAsJsonArray("live_streams")) {
            if (e.getAsJsonObject().get("class").getAsInt() == klass) found = e.getAsJsonObject();
        }
        return found;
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
