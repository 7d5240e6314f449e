/*
 * Stands in for the class page's endpoints (class details, favourites, curriculum, reviews, Q&A, announcements, attachments, pause and resume), answering from BackendServer's data.
 * The class page's own seed is the top-level "class_pages" of backend.json (keywords, members,
 * announcements, attachments and questions of each class, by class id); what the calls change is
 * kept in that data too (favourites in the seed's "favorites", new reviews in the class's "reviews").
 */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melroren.airklass.base.ResultCode;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class KlassPageRoutes {

    private KlassPageRoutes() {
    }

    static void install(BackendServer s) {
        // Details by hash (a /k/{hash} link): NotFound for an unknown hash.
        s.get("/api/v1/class", call -> {
            for (JsonElement e : s.data.getAsJsonArray("classes")) {
                if (e.getAsJsonObject().get("hash").getAsString().equals(call.query("hash"))) return detail(s, e.getAsJsonObject(), call.account);
            }
            return Reply.of(ResultCode.NotFound, null);
        });

        s.get("/api/v1/class/favorite", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            JsonObject klass = klass(s, call.query("id"));
            if (klass == null) return Reply.of(ResultCode.NotFound, null);
            JsonObject favorite = new JsonObject();
            favorite.add("account", call.account.get("idx"));
            favorite.add("class", klass.get("id"));
            s.data.getAsJsonArray("favorites").remove(favorite);
            if (Boolean.parseBoolean(call.query("favorite"))) s.data.getAsJsonArray("favorites").add(favorite);
            return Reply.ok(null);
        });
        // Details by id, the class looked up when called: after the named /api/v1/class/... routes,
        // which are matched first.
        s.get("/api/v1/class/{id}", call -> {
            JsonObject klass = klass(s, call.path("id"));
            return klass == null ? Reply.of(ResultCode.NotFound, null) : detail(s, klass, call.account);
        });

        // The videos of a class in one flat list; each names its chapter by the section's order.
        s.get("/api/v1/class/{klassId}/videos", call -> {
            JsonObject klass = klass(s, call.path("klassId"));
            if (klass == null) return Reply.of(ResultCode.NotFound, null);
            JsonArray videos = new JsonArray();
            int order = 0;
            for (JsonElement section : klass.getAsJsonArray("sections")) {
                order++;
                for (JsonElement v : section.getAsJsonObject().getAsJsonArray("videos")) {
                    JsonObject video = v.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("idx", video.get("id").getAsString());
                    item.addProperty("klass_id", klass.get("id").getAsInt());
                    item.addProperty("hash", video.get("hash").getAsString());
                    item.addProperty("title", video.get("title").getAsString());
                    item.addProperty("duration", video.get("duration").getAsInt());
                    item.addProperty("chapter", order);
                    item.addProperty("screenshot_url", s.baseUrl() + "/media/videos/" + video.get("id").getAsInt() + ".png");
                    item.addProperty("thumbnail_url", s.baseUrl() + "/media/videos/" + video.get("id").getAsInt() + ".png");
                    item.addProperty("previewable", video.get("previewable").getAsBoolean());
                    item.addProperty("percent", 0);
                    videos.add(item);
                }
            }
            return Reply.ok(videos);
        });

        // Reviews: the rating counts (1 star first), the caller's own review and a page sorted by s.
        s.get("/api/v1/klass/{klassId}/reviews", call -> {
            JsonObject klass = klass(s, call.path("klassId"));
            if (klass == null) return Reply.of(ResultCode.NotFound, null);
            List<JsonObject> found = new ArrayList<>();
            int[] counts = new int[5];
            JsonObject mine = null;
            for (JsonElement e : klass.getAsJsonArray("reviews")) {
                JsonObject review = review(s, e.getAsJsonObject(), call.account);
                counts[review.get("star").getAsInt() - 1]++;
                if (review.get("is_mine").getAsBoolean()) mine = review;
                found.add(review);
            }
            String sort = call.query("s") == null ? "-created" : call.query("s");
            Comparator<JsonObject> order = Comparator.comparing((JsonObject r) -> r.get(sort.replace("-", "").equals("star") ? "star" : "modified").getAsString());
            found.sort(sort.startsWith("-") ? order.reversed() : order);
            int n = call.queryInt("n", 10);
            JsonArray ratingCounts = new JsonArray();
            for (int c : counts) ratingCounts.add(c);
            JsonObject data = new JsonObject();
            data.add("my_review", mine);
            data.add("reviews", BackendServer.page(found, call.queryInt("p", 1), n));
            data.add("rating_counts", ratingCounts);
            data.addProperty("data_count", found.size());
            data.addProperty("max_page", (found.size() + n - 1) / n);
            return Reply.ok(data);
        });
        // Rates the class: one review an account, so a second rating replaces the first.
        s.post("/api/v1/klass/{klassId}/rate", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            JsonObject klass = klass(s, call.path("klassId"));
            if (klass == null) return Reply.of(ResultCode.NotFound, null);
            int star = Integer.parseInt(call.form("star"));
            if (star < 1 || star > 5) return Reply.of(ResultCode.InvalidParameter, null);
            // A rating id, when sent, names the caller's own rating to change.
            JsonObject review = ownReview(klass, call.account, call.form("id"));
            if (review == null && call.form("id") != null) return Reply.of(ResultCode.NotFound, null);
            if (review == null) {
                review = new JsonObject();
                review.addProperty("id", nextId(s, "review"));
                review.addProperty("account", call.account.get("idx").getAsInt());
                review.addProperty("name", call.account.get("name").getAsString());
                klass.getAsJsonArray("reviews").add(review);
            }
            review.addProperty("star", star);
            review.addProperty("review", call.form("review"));
            review.addProperty("created", Instant.now().toString());
            return Reply.ok(review(s, review, call.account));
        });
        s.patch("/api/v1/klass/{klassId}/rate", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            JsonObject klass = klass(s, call.path("klassId"));
            JsonObject review = klass == null ? null : ownReview(klass, call.account, call.form("id"));
            if (review == null) return Reply.of(ResultCode.NotFound, null);
            int star = Integer.parseInt(call.form("star"));
            if (star < 1 || star > 5) return Reply.of(ResultCode.InvalidParameter, null);
            review.addProperty("star", star);
            review.addProperty("review", call.form("review"));
            review.addProperty("created", Instant.now().toString());
            return Reply.ok(review(s, review, call.account));
        });
        s.delete("/api/v1/klass/{klassId}/rate", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            JsonObject klass = klass(s, call.path("klassId"));
            JsonObject review = klass == null ? null : ownReview(klass, call.account, call.form("id"));
            if (review == null) return Reply.of(ResultCode.NotFound, null);
            klass.getAsJsonArray("reviews").remove(review);
            return Reply.ok(null);
        });
        // Turns the caller's helpful mark on a review over: helpful is the mark the caller had
        // (ReviewPresenterImpl sends the state from before the tap).
        s.post("/api/v1/klass_rate_feedback", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            for (JsonElement k : s.data.getAsJsonArray("classes")) {
                for (JsonElement e : k.getAsJsonObject().getAsJsonArray("reviews")) {
                    JsonObject review = e.getAsJsonObject();
                    if (!review.get("id").getAsString().equals(call.form("id"))) continue;
                    if (!review.has("helpful")) review.add("helpful", new JsonArray());
                    JsonArray helpful = review.getAsJsonArray("helpful");
                    helpful.remove(call.account.get("idx"));
                    if (!Boolean.parseBoolean(call.form("helpful"))) helpful.add(call.account.get("idx"));
                    return Reply.ok(review(s, review, call.account));
                }
            }
            return Reply.of(ResultCode.NotFound, null);
        });

        // Questions: newest first; q searches the text, only_mine keeps the caller's; a secret
        // question shows its text only to its author.
        s.get("/api/v1/klass/{klassId}/questions", call -> {
            JsonObject page = page(s, call.path("klassId"));
            if (page == null) return Reply.of(ResultCode.NotFound, null);
            List<JsonObject> found = new ArrayList<>();
            boolean hasOwn = false;
            for (JsonElement e : page.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                boolean mine = call.account != null && q.get("account").getAsInt() == call.account.get("idx").getAsInt();
                hasOwn |= mine;
                if ("true".equals(call.query("only_mine")) && !mine) continue;
                if (call.query("q") != null && !call.query("q").isEmpty()
                        && !q.get("question").getAsString().toLowerCase().contains(call.query("q").toLowerCase())) continue;
                found.add(question(s, q, mine));
            }
            found.sort(Comparator.comparing((JsonObject q) -> q.get("created").getAsString()).reversed());
            int n = call.queryInt("n", 10);
            JsonObject data = new JsonObject();
            data.add("questions", BackendServer.page(found, call.queryInt("p", 1), n));
            data.addProperty("data_count", found.size());
            data.addProperty("count", page.getAsJsonArray("questions").size());
            data.addProperty("has_own_question", hasOwn);
            data.addProperty("max_page", (found.size() + n - 1) / n);
            return Reply.ok(data);
        });
        s.post("/api/v1/klass/question", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            JsonObject page = page(s, call.form("klass_id"));
            if (page == null) return Reply.of(ResultCode.NotFound, null);
            if (call.form("question") == null || call.form("question").isBlank()) return Reply.of(ResultCode.InvalidParameter, null);
            JsonObject q = new JsonObject();
            q.addProperty("id", nextId(s, "question"));
            q.addProperty("account", call.account.get("idx").getAsInt());
            q.addProperty("name", call.account.get("name").getAsString());
            q.addProperty("created", Instant.now().toString());
            q.add("answers", new JsonArray());
            setQuestion(q, call);
            page.getAsJsonArray("questions").add(q);
            return Reply.ok(question(s, q, true));
        });
        s.patch("/api/v1/klass/question", call -> {
            JsonObject q = ownQuestion(s, call);
            if (q == null) return Reply.of(call.account == null ? ResultCode.AuthRequired : ResultCode.NotFound, null);
            if (call.form("question") == null || call.form("question").isBlank()) return Reply.of(ResultCode.InvalidParameter, null);
            setQuestion(q, call);
            return Reply.ok(question(s, q, true));
        });
        s.delete("/api/v1/klass/question", call -> {
            JsonObject q = ownQuestion(s, call);
            if (q == null) return Reply.of(call.account == null ? ResultCode.AuthRequired : ResultCode.NotFound, null);
            for (JsonElement p : s.data.getAsJsonObject("class_pages").entrySet().stream().map(java.util.Map.Entry::getValue).toList()) {
                if (p.isJsonObject() && p.getAsJsonObject().has("questions")) p.getAsJsonObject().getAsJsonArray("questions").remove(q);
            }
            return Reply.ok(null);
        });

        // Announcements, newest first.
        s.get("/api/v1/klass/{klassId}/announcements", call -> {
            JsonObject page = page(s, call.path("klassId"));
            if (page == null) return Reply.of(ResultCode.NotFound, null);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : page.getAsJsonArray("announcements")) found.add(e.getAsJsonObject());
            found.sort(Comparator.comparing((JsonObject a) -> a.get("created").getAsString()).reversed());
            JsonArray items = BackendServer.page(found, call.queryInt("p", 1), call.queryInt("n", 10));
            JsonObject data = new JsonObject();
            data.add("announcements", items);
            data.addProperty("data_count", found.size());
            return Reply.ok(data);
        });

        // Attachments: the list for everyone; download addresses for a buyer of the class.
        s.get("/api/v1/klass/{klassId}/attachments", call -> {
            JsonObject page = page(s, call.path("klassId"));
            if (page == null) return Reply.of(ResultCode.NotFound, null);
            return Reply.ok(page.getAsJsonArray("attachments"));
        });
        // A previewable attachment (one of a preview video) may be downloaded by anyone.
        s.get("/api/v1/attachments/{attachmentId}/download", call -> {
            for (JsonElement k : s.data.getAsJsonArray("classes")) {
                JsonObject page = page(s, k.getAsJsonObject().get("id").getAsString());
                for (JsonElement a : page.getAsJsonArray("attachments")) {
                    if (!a.getAsJsonObject().get("id").getAsString().equals(call.path("attachmentId"))) continue;
                    boolean previewable = a.getAsJsonObject().get("previewable").getAsBoolean();
                    if (!previewable && call.account == null) return Reply.of(ResultCode.AuthRequired, null);
                    if (!previewable && purchase(s, k.getAsJsonObject(), call.account) == null) return Reply.of(ResultCode.HasNotPermission, null);
                    JsonArray urls = new JsonArray();
                    urls.add(s.baseUrl() + "/media/attachments/" + a.getAsJsonObject().get("name").getAsString());
                    return Reply.ok(urls);
                }
            }
            return Reply.of(ResultCode.NotFound, null);
        });
        s.get("/api/v1/all_attachments/{klassId}/download", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            JsonObject klass = klass(s, call.path("klassId"));
            if (klass == null) return Reply.of(ResultCode.NotFound, null);
            if (purchase(s, klass, call.account) == null) return Reply.of(ResultCode.HasNotPermission, null);
            JsonArray urls = new JsonArray();
            urls.add(s.baseUrl() + "/media/attachments/class-" + klass.get("id").getAsInt() + ".zip");
            return Reply.ok(urls);
        });

        // The app banner of a solo app (sa = its school): NotFound where the school has none.
        s.get("/api/v1/app_banner", call -> {
            JsonObject banners = s.data.getAsJsonObject("class_pages").getAsJsonObject("app_banners");
            String school = String.valueOf(call.query("sa"));
            return banners.has(school) ? Reply.ok(banners.get(school)) : Reply.of(ResultCode.NotFound, null);
        });

        // Pause (stop) and resume a bought class: a pause uses up one of the purchase's stoppable
        // pauses; each is written to the purchase's log.
        s.get("/api/v1/stop_purchase", call -> control(s, call, true));
        s.get("/api/v1/resume_purchase", call -> control(s, call, false));
    }

    /** The class detail (KlassDetail): the card's fields with the page's own. */
    private static Reply detail(BackendServer s, JsonObject klass, JsonObject account) {
        JsonObject page = page(s, klass.get("id").getAsString());
        if (page.has("members") && (account == null || !page.getAsJsonArray("members").contains(account.get("idx")))) {
            return Reply.of(ResultCode.HasNotPermission, null);
        }
        JsonObject detail = MainScreenRoutes.card(s, klass, account);
        detail.addProperty("idx", klass.get("id").getAsString());
        detail.addProperty("description_html", "<p>" + klass.get("description").getAsString() + "</p>");
        detail.addProperty("favorite", account != null && isFavorite(s, account, klass) ? 1 : 0);
        detail.addProperty("has_announcement", page.getAsJsonArray("announcements").size() > 0);
        detail.addProperty("attachment_cnt", page.getAsJsonArray("attachments").size());
        detail.addProperty("has_ratings", klass.getAsJsonArray("reviews").size() > 0);
        JsonArray keywords = new JsonArray();
        for (JsonElement k : page.getAsJsonArray("keywords")) {
            JsonObject keyword = new JsonObject();
            keyword.add("title", k);
            keywords.add(keyword);
        }
        detail.add("keywords", keywords);
        JsonArray chapters = new JsonArray();
        int order = 0;
        for (JsonElement e : klass.getAsJsonArray("sections")) {
            JsonObject chapter = new JsonObject();
            chapter.add("id", e.getAsJsonObject().get("id"));
            chapter.add("title", e.getAsJsonObject().get("title"));
            chapter.addProperty("order", ++order);
            chapters.add(chapter);
        }
        detail.add("chapters", chapters);
        JsonObject stream = WatchingRoutes.streamOf(s, klass.get("id").getAsInt());
        if (stream != null) detail.add("live_stream", WatchingRoutes.streamData(s, stream));
        return Reply.ok(detail);
    }

    private static Reply control(BackendServer s, Call call, boolean pause) {
        if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
        JsonObject bought = null;
        for (JsonObject purchase : s.purchases) {
            if (purchase.get("id").getAsString().equals(call.query("id"))
                    && purchase.get("account").getAsInt() == call.account.get("idx").getAsInt()) bought = purchase;
        }
        if (bought == null) return Reply.of(ResultCode.NotFound, null);
        boolean stopped = bought.has("stopped") && !bought.get("stopped").isJsonNull();
        if (pause == stopped) return Reply.of(ResultCode.InvalidState, null);
        if (pause && stoppable(bought) == 0) return Reply.of(ResultCode.NotEnough, null);
        String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        if (pause) {
            bought.addProperty("stopped", now);
            bought.addProperty("stoppable_cnt", stoppable(bought) - 1);
        } else {
            bought.add("stopped", null);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", log(bought).size() + 1);
        entry.addProperty("user_id", call.account.get("idx").getAsInt());
        entry.addProperty("purchase_id", bought.get("id").getAsInt());
        entry.addProperty("action", pause ? "stop" : "resume");
        entry.addProperty("detail", "");
        entry.addProperty("created", now);
        log(bought).add(entry);
        return Reply.ok(null);
    }

    static int stoppable(JsonObject purchase) {
        return purchase.has("stoppable_cnt") ? purchase.get("stoppable_cnt").getAsInt() : 3;
    }

    static JsonArray log(JsonObject purchase) {
        if (!purchase.has("purchase_log")) purchase.add("purchase_log", new JsonArray());
        return purchase.getAsJsonArray("purchase_log");
    }

    private static JsonObject klass(BackendServer s, String id) {
        try {
            return s.byId("classes", "id", Integer.parseInt(String.valueOf(id)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The class page's own seed (class_pages), empty lists where the seed names none. */
    private static JsonObject page(BackendServer s, String klassId) {
        if (klass(s, klassId) == null) return null;
        JsonObject pages = s.data.getAsJsonObject("class_pages");
        if (!pages.has(klassId)) pages.add(klassId, new JsonObject());
        JsonObject page = pages.getAsJsonObject(klassId);
        for (String list : new String[]{"keywords", "announcements", "attachments", "questions"}) {
            if (!page.has(list)) page.add(list, new JsonArray());
        }
        return page;
    }

    /** Whether the account's favourites (the seed's "favorites": account, class) hold the class. */
    private static boolean isFavorite(BackendServer s, JsonObject account, JsonObject klass) {
        for (JsonElement e : s.data.getAsJsonArray("favorites")) {
            JsonObject favorite = e.getAsJsonObject();
            if (favorite.get("account").getAsInt() == account.get("idx").getAsInt()
                    && favorite.get("class").getAsInt() == klass.get("id").getAsInt()) return true;
        }
        return false;
    }

    private static JsonObject purchase(BackendServer s, JsonObject klass, JsonObject account) {
        for (JsonObject purchase : s.purchases) {
            if (purchase.get("class").getAsInt() == klass.get("id").getAsInt()
                    && purchase.get("account").getAsInt() == account.get("idx").getAsInt()) return purchase;
        }
        return null;
    }

    private static int nextId(BackendServer s, String kind) {
        JsonObject all = s.data.getAsJsonObject("class_pages");
        String key = "next_" + kind;
        int next = all.has(key) ? all.get(key).getAsInt() : 1000;
        all.addProperty(key, next + 1);
        return next;
    }

    private static JsonObject ownReview(JsonObject klass, JsonObject account, String id) {
        for (JsonElement e : klass.getAsJsonArray("reviews")) {
            JsonObject review = e.getAsJsonObject();
            if (review.has("account") && review.get("account").getAsInt() == account.get("idx").getAsInt()
                    && (id == null || review.get("id").getAsString().equals(id))) return review;
        }
        return null;
    }

    /** A review as ReviewDataDetail reads it, seen by the account. */
    private static JsonObject review(BackendServer s, JsonObject review, JsonObject account) {
        JsonArray helpful = review.has("helpful") ? review.getAsJsonArray("helpful") : new JsonArray();
        int user = review.has("account") ? review.get("account").getAsInt() : 0;
        JsonObject images = new JsonObject();
        for (String size : new String[]{"lg", "md", "sm"}) images.addProperty(size, s.baseUrl() + "/media/accounts/" + user + ".png");
        JsonObject item = new JsonObject();
        item.add("id", review.get("id"));
        item.addProperty("user", user);
        item.add("name", review.get("name"));
        item.add("images", images);
        item.add("star", review.get("star"));
        item.add("review", review.get("review"));
        item.add("modified", review.get("created"));
        item.addProperty("helpful_cnt", helpful.size());
        item.addProperty("unhelpful_cnt", 0);
        item.addProperty("helpful", account != null && helpful.contains(account.get("idx")));
        item.addProperty("is_mine", account != null && user == account.get("idx").getAsInt());
        return item;
    }

    private static JsonObject ownQuestion(BackendServer s, Call call) {
        if (call.account == null) return null;
        for (java.util.Map.Entry<String, JsonElement> p : s.data.getAsJsonObject("class_pages").entrySet()) {
            if (!p.getValue().isJsonObject() || !p.getValue().getAsJsonObject().has("questions")) continue;
            for (JsonElement e : p.getValue().getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("id").getAsString().equals(call.form("id")) && q.get("account").getAsInt() == call.account.get("idx").getAsInt()) return q;
            }
        }
        return null;
    }

    private static void setQuestion(JsonObject q, Call call) {
        q.addProperty("question", call.form("question"));
        q.addProperty("receive_notification", Boolean.parseBoolean(call.form("receive_notification")));
        q.addProperty("is_secret", Boolean.parseBoolean(call.form("is_secret")));
        q.addProperty("modified", Instant.now().toString());
    }

    /** A question as QuestionDetail reads it; a secret one keeps its text from everyone but its author. */
    private static JsonObject question(BackendServer s, JsonObject q, boolean mine) {
        JsonObject images = new JsonObject();
        for (String size : new String[]{"lg", "md", "sm"}) images.addProperty(size, s.baseUrl() + "/media/accounts/" + q.get("account").getAsInt() + ".png");
        JsonObject item = new JsonObject();
        item.add("id", q.get("id"));
        item.add("user_id", q.get("account"));
        item.add("user_name", q.get("name"));
        item.add("user_images", images);
        boolean secret = q.has("is_secret") && q.get("is_secret").getAsBoolean();
        item.addProperty("is_secret", secret);
        item.addProperty("question", secret && !mine ? "" : q.get("question").getAsString());
        item.add("receive_notification", q.has("receive_notification") ? q.get("receive_notification") : null);
        item.add("created", q.get("created"));
        item.add("modified", q.has("modified") ? q.get("modified") : q.get("created"));
        item.add("answers", q.has("answers") ? q.get("answers") : new JsonArray());
        return item;
    }
}
