/*
 * Stands in for the backend endpoints the main screen calls when it opens (editors' picks, school
 * list, class rows, purchased row, agreements, the user profile, device registration) and the
 * pictures its cards name, answering from BackendServer's data. Field names are those the app's
 * Gson models and JSON parsers read.
 */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melroren.airklass.base.ResultCode;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class MainScreenRoutes {

    private MainScreenRoutes() {
    }

    static void install(BackendServer s) {
        s.get("/api/v1/editorspicks", call -> {
            JsonArray picks = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("editors_picks")) {
                JsonObject pick = e.getAsJsonObject();
                JsonObject klass = s.byId("classes", "id", pick.get("class").getAsInt());
                JsonObject images = new JsonObject();
                images.addProperty("medium", s.baseUrl() + pick.get("image").getAsString());
                images.addProperty("big", s.baseUrl() + pick.get("image").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("title", pick.get("title").getAsString());
                item.addProperty("link", "/k/" + klass.get("hash").getAsString());
                item.add("images", images);
                picks.add(item);
            }
            return Reply.ok(picks);
        });

        s.get("/api/v1/school/list", call -> Reply.ok(s.data.getAsJsonArray("schools")));

        // Class rows: k=pick (editors' picks), k=new (newest first), c=category, school_idx, sa
        // (a solo app: its school's classes); live-streaming classes only with live=true.
        s.get("/api/v1/class/list", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("classes")) {
                JsonObject klass = e.getAsJsonObject();
                if ("pick".equals(call.query("k")) && !klass.get("pick").getAsBoolean()) continue;
                if (call.query("c") != null && !call.query("c").equals(klass.get("category").getAsString())) continue;
                if (call.query("school_idx") != null && !call.query("school_idx").equals(klass.get("school").getAsString())) continue;
                if (!ofSoloApp(call, klass)) continue;
                if (klass.has("live") && klass.get("live").getAsBoolean() && !"true".equals(call.query("live"))) continue;
                found.add(card(s, klass, call.account));
            }
            if ("new".equals(call.query("k"))) {
                found.sort(Comparator.comparing((JsonObject c) -> c.get("created").getAsString()).reversed());
            }
            JsonArray page = BackendServer.page(found, call.queryInt("p", 1), call.queryInt("n", 20));
            return Reply.of(page.size() == 0 ? ResultCode.NotFound : ResultCode.OK, page);
        });

        // The account's purchased classes (a solo app's: of its school), newest first; code NotFound past the last one.
        s.get("/api/v1/purchased_", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject purchase : s.purchases) {
                if (purchase.get("account").getAsInt() != call.account.get("idx").getAsInt()) continue;
                if (!ofSoloApp(call, s.byId("classes", "id", purchase.get("class").getAsInt()))) continue;
                JsonObject item = purchaseFields(purchase);
                item.addProperty("renewing", false);
                item.add("product", card(s, s.byId("classes", "id", purchase.get("class").getAsInt()), call.account));
                item.addProperty("percent", 0);
                found.add(item);
            }
            // Dates are in whole seconds: of two bought in the same second, the later purchase first.
            found.sort(Comparator.comparing((JsonObject c) -> c.get("created").getAsString()).thenComparingInt(c -> c.get("id").getAsInt()).reversed());
            JsonArray page = BackendServer.page(found, call.queryInt("p", 1), call.queryInt("n", 20));
            return Reply.of(page.size() == 0 ? ResultCode.NotFound : ResultCode.OK, page);
        });

        // The agreements the account has not accepted yet (AccountRoutes keeps those agreed to).
        s.get("/api/v1/agreement", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            List<Integer> done = s.accepted.getOrDefault(call.account.get("idx").getAsInt(), List.of());
            JsonArray open = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("agreements")) {
                if (!done.contains(e.getAsJsonObject().get("id").getAsInt())) open.add(e);
            }
            return Reply.ok(open);
        });

        s.get("/api/v1/user/profile", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            JsonObject images = new JsonObject();
            images.addProperty("md", s.baseUrl() + "/media/accounts/" + call.account.get("idx").getAsInt() + ".png");
            JsonObject user = new JsonObject();
            user.addProperty("idx", call.account.get("idx").getAsInt());
            user.addProperty("name", call.account.get("name").getAsString());
            user.addProperty("email", call.account.get("email").getAsString());
            user.add("images", images);
            user.addProperty("phone", call.account.get("phone").getAsString());
            user.addProperty("phone_verified", "");
            user.addProperty("activated", call.account.get("activated").getAsString());
            return Reply.ok(user);
        });

        // Keeps the push token; the badge is the number of the account's unread notifications.
        s.post("/api/v1/device/register", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            int idx = call.account.get("idx").getAsInt();
            s.devices.computeIfAbsent(idx, k -> new ArrayList<>()).add(call.form("token"));
            JsonObject data = new JsonObject();
            data.addProperty("badge", unread(s, idx));
            return Reply.ok(data);
        });
        // Search: classes whose title, description, master or school name holds the keyword
        // (case-insensitive), in seed order; live classes are left out as in the class rows, and
        // a solo app (sa) finds its school's classes only, as in the class rows and purchases.
        s.get("/api/v1/class/search", call -> {
            String keyword = String.valueOf(call.query("keyword")).trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("classes")) {
                JsonObject klass = e.getAsJsonObject();
                if (klass.has("live") && klass.get("live").getAsBoolean()) continue;
                if (!ofSoloApp(call, klass)) continue;
                String text = (klass.get("title").getAsString() + "\n" + klass.get("description").getAsString() + "\n"
                        + klass.getAsJsonObject("master").get("name").getAsString() + "\n"
                        + s.byId("schools", "idx", klass.get("school").getAsInt()).get("name").getAsString()).toLowerCase(Locale.ROOT);
                if (!keyword.isEmpty() && text.contains(keyword)) found.add(card(s, klass, call.account));
            }
            JsonArray page = BackendServer.page(found, call.queryInt("p", 1), call.queryInt("n", 20));
            return Reply.of(page.size() == 0 ? ResultCode.NotFound : ResultCode.OK, page);
        });

        // The account's favourite classes (seed key "favorites": account, class), latest first.
        s.get("/api/v1/class/favorites", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("favorites")) {
                JsonObject favorite = e.getAsJsonObject();
                if (favorite.get("account").getAsInt() != call.account.get("idx").getAsInt()) continue;
                found.add(0, card(s, s.byId("classes", "id", favorite.get("class").getAsInt()), call.account));
            }
            JsonArray page = BackendServer.page(found, call.queryInt("p", 1), call.queryInt("n", 20));
            return Reply.of(page.size() == 0 ? ResultCode.NotFound : ResultCode.OK, page);
        });

        // The account's notifications, newest first, ten a page, with the unread count as badge.
        s.get("/api/v1/notifications", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            int idx = call.account.get("idx").getAsInt();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("account").getAsInt() != idx) continue;
                JsonObject klass = s.byId("classes", "id", n.get("class").getAsInt());
                JsonObject item = new JsonObject();
                item.addProperty("id", n.get("id").getAsInt());
                item.addProperty("message", n.get("title").getAsString());
                item.addProperty("created", n.get("created").getAsString());
                item.addProperty("modified", n.has("viewed") ? n.get("viewed").getAsString() : n.get("created").getAsString());
                item.addProperty("sender_name", klass.getAsJsonObject("master").get("name").getAsString());
                item.addProperty("sender_thumbnail_image", s.baseUrl() + "/media/masters/" + klass.get("id").getAsInt() + ".png");
                item.addProperty("viewed", n.has("viewed") ? n.get("viewed").getAsString() : "");
                item.addProperty("target_type", "klass");
                item.addProperty("target_id", String.valueOf(klass.get("id").getAsInt()));
                item.addProperty("obj_type", n.has("obj_type") ? n.get("obj_type").getAsString() : "video");
                found.add(item);
            }
            found.sort(Comparator.comparing((JsonObject n) -> n.get("created").getAsString()).reversed());
            JsonArray page = BackendServer.page(found, call.queryInt("p", 1), 10);
            if (page.size() == 0) return Reply.of(ResultCode.NotFound, null);
            JsonObject data = new JsonObject();
            data.addProperty("badge", unread(s, idx));
            data.add("notifications", page);
            return Reply.ok(data);
        });
        s.get("/api/v1/notification/view", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            for (JsonElement e : s.data.getAsJsonArray("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("id").getAsInt() == call.queryInt("id", 0) && n.get("account").getAsInt() == call.account.get("idx").getAsInt()) {
                    if (!n.has("viewed")) n.addProperty("viewed", Instant.now().toString());
                    return Reply.ok(null);
                }
            }
            return Reply.of(ResultCode.NotFound, null);
        });

        // The app's log lines, kept under "logs" with the account that sent them (if any).
        s.post("/api/v1/log", call -> {
            if (call.form("message") == null) return Reply.of(ResultCode.InvalidParameter, null);
            JsonObject log = new JsonObject();
            log.addProperty("platform", call.form("platform"));
            log.addProperty("version", call.form("version"));
            log.addProperty("message", call.form("message"));
            if (call.account != null) log.addProperty("account", call.account.get("idx").getAsInt());
            records(s, "logs").add(log);
            return Reply.ok(null);
        });

        // A play position of the account (the player's time[&ended], or an offline history's
        // time&date&count), kept under "plays"; the first play of a bought class notes its
        // purchase's first_played.
        s.get("/api/v1/video/{id}/play", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            if (call.query("time") == null) return Reply.of(ResultCode.InvalidParameter, null);
            JsonObject play = new JsonObject();
            play.addProperty("account", call.account.get("idx").getAsInt());
            play.addProperty("video", Integer.parseInt(call.path("id")));
            play.addProperty("time", call.queryInt("time", 0));
            if (call.query("date") != null) play.addProperty("date", call.query("date"));
            if (call.query("count") != null) play.addProperty("count", call.query("count"));
            play.addProperty("ended", "true".equals(call.query("ended")));
            records(s, "plays").add(play);
            JsonObject[] found = WatchingRoutes.video(s, call.path("id"));
            JsonObject bought = found == null ? null : WatchingRoutes.purchase(s, call.account.get("idx").getAsInt(), found[0].get("id").getAsInt());
            if (bought != null) WatchingRoutes.firstPlayed(s, bought, found[0], call.account);
            return Reply.ok(null);
        });

        s.post("/api/v1/device/delete", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            List<String> tokens = s.devices.getOrDefault(call.account.get("idx").getAsInt(), new ArrayList<>());
            return Reply.of(tokens.remove(call.form("token")) ? ResultCode.OK : ResultCode.NotFound, null);
        });

        // The pictures the cards, picks, masters and accounts name, drawn for what the data holds.
        s.get("/media/classes/{file}", call -> picture(s.byId("classes", "id", number(call.path("file"))) != null, call.path("file")));
        s.get("/media/masters/{file}", call -> picture(s.byId("classes", "id", number(call.path("file"))) != null, call.path("file")));
        s.get("/media/picks/{file}", call -> {
            boolean found = false;
            for (JsonElement e : s.data.getAsJsonArray("editors_picks")) {
                found |= e.getAsJsonObject().get("image").getAsString().equals("/media/picks/" + call.path("file"));
            }
            return picture(found, call.path("file"));
        });
        // Every user (an account, or the author of a seed review or question) has its drawn avatar.
        s.get("/media/accounts/{file}", call -> picture(number(call.path("file")) >= 0, call.path("file")));
    }

    /** A PNG named "{number}.png" drawn for the number, where found; 404 otherwise. */
    private static Reply picture(boolean found, String file) {
        return found ? Reply.file(WatchingRoutes.png(number(file)), "image/png") : new Reply(404, new JsonObject());
    }

    /** The number of a "{number}.png" file name, or -1. */
    private static int number(String file) {
        return file.matches("\\d{1,9}\\.png") ? Integer.parseInt(file.substring(0, file.length() - 4)) : -1;
    }

    /** The account's notifications that have not been viewed. */
    static int unread(BackendServer s, int idx) {
        int badge = 0;
        for (JsonElement e : s.data.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("account").getAsInt() == idx && !n.has("viewed")) badge++;
        }
        return badge;
    }

    /** Whether the class is of the school whose solo app asks (sa), or no solo app asks. */
    static boolean ofSoloApp(Call call, JsonObject klass) {
        return call.query("sa") == null || call.query("sa").equals(klass.get("school").getAsString());
    }

    /** A list of runtime records kept beside the seed data under a new key (made on first use). */
    static synchronized JsonArray records(BackendServer s, String key) {
        if (!s.data.has(key)) s.data.add(key, new JsonArray());
        return s.data.getAsJsonArray(key);
    }

    /** A class card (KlassCardDetail) computed from the class, its videos, reviews and the account's purchase. */
    static JsonObject card(BackendServer s, JsonObject klass, JsonObject account) {
        int id = klass.get("id").getAsInt();
        String image = s.baseUrl() + "/media/classes/" + id + ".png";
        int videos = 0;
        int seconds = 0;
        for (JsonElement section : klass.getAsJsonArray("sections")) {
            for (JsonElement video : section.getAsJsonObject().getAsJsonArray("videos")) {
                videos++;
                seconds += video.getAsJsonObject().get("duration").getAsInt();
            }
        }
        int stars = 0;
        int reviews = klass.getAsJsonArray("reviews").size();
        for (JsonElement review : klass.getAsJsonArray("reviews")) stars += review.getAsJsonObject().get("star").getAsInt();
        JsonObject master = klass.getAsJsonObject("master");
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("idx", id);
        card.addProperty("type", "klass");
        card.addProperty("title", klass.get("title").getAsString());
        card.addProperty("name", s.byId("schools", "idx", klass.get("school").getAsInt()).get("name").getAsString());
        card.addProperty("hash", klass.get("hash").getAsString());
        card.addProperty("link", "/k/" + klass.get("hash").getAsString());
        card.addProperty("link_full", s.baseUrl() + "/k/" + klass.get("hash").getAsString());
        card.addProperty("thumbnail_url", image);
        card.addProperty("cover_url", image);
        JsonObject images = new JsonObject();
        for (String size : new String[]{"lg", "md", "sm", "icon-lg"}) images.addProperty(size, image);
        card.add("images", images);
        card.addProperty("description", klass.get("description").getAsString());
        card.addProperty("description_html", "<p>" + klass.get("description").getAsString() + "</p>");
        card.addProperty("published", true);
        card.addProperty("created", klass.get("created").getAsString());
        card.addProperty("modified", klass.get("created").getAsString());
        card.addProperty("use_qna", true);
        card.addProperty("downloadable", true);
        card.addProperty("video_count", videos);
        card.addProperty("video_duration_total", seconds);
        card.addProperty("rating_total", stars);
        card.addProperty("rating_count", reviews);
        card.addProperty("rating", reviews == 0 ? 0.0 : Math.round(stars * 10.0 / reviews) / 10.0);
        card.addProperty("master_name", master.get("name").getAsString());
        card.addProperty("master_title", master.get("title").getAsString());
        card.addProperty("master_desc", master.get("desc").getAsString());
        card.addProperty("master_image_url_thumbnail", s.baseUrl() + "/media/masters/" + id + ".png");
        JsonArray prices = new JsonArray();
        for (JsonElement e : klass.getAsJsonArray("prices")) {
            JsonObject price = e.getAsJsonObject().deepCopy();
            price.addProperty("iap_id", price.get("android_iap").getAsString());
            prices.add(price);
        }
        card.add("new_prices", prices);
        int subscriptions = 0;
        for (JsonObject purchase : s.purchases) {
            if (purchase.get("class").getAsInt() != id) continue;
            subscriptions++;
            if (account != null && purchase.get("account").getAsInt() == account.get("idx").getAsInt()) {
                card.add("purchase", purchaseFields(purchase));
            }
        }
        card.addProperty("subscription_count", subscriptions);
        if (Duration.between(Instant.parse(klass.get("created").getAsString()), Instant.now()).toDays() < 30) {
            JsonObject badge = new JsonObject();
            badge.addProperty("kind", "new");
            badge.addProperty("label", "NEW");
            badge.addProperty("subtitle", "");
            card.add("badge", badge);
        }
        card.addProperty("streaming_live", klass.has("live") && klass.get("live").getAsBoolean());
        JsonObject stream = WatchingRoutes.streamOf(s, id);
        if (stream != null) card.add("live_stream_started", stream.get("stream_started"));
        return card;
    }

    /** The purchase fields a card's "purchase" and a purchased-list entry share. */
    static JsonObject purchaseFields(JsonObject purchase) {
        JsonObject fields = new JsonObject();
        fields.addProperty("id", purchase.get("id").getAsInt());
        fields.addProperty("purchase_type", "klass");
        fields.addProperty("product_id", purchase.get("class").getAsInt());
        fields.addProperty("purchased", true);
        fields.addProperty("is_subscription", false);
        fields.addProperty("extend_id", "");
        fields.addProperty("stoppable_cnt", KlassPageRoutes.stoppable(purchase));
        fields.add("stopped", purchase.get("stopped"));
        fields.add("purchase_log", KlassPageRoutes.log(purchase));
        fields.addProperty("created", purchase.get("created").getAsString());
        fields.add("expired", purchase.get("expired"));
        fields.add("expires", purchase.get("expired"));
        fields.addProperty("purchased_period", purchase.get("period").getAsInt());
        if (purchase.has("first_played")) fields.add("first_played", purchase.get("first_played"));
        return fields;
    }
}
