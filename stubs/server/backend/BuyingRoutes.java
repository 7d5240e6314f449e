/*
 * Stands in for the buying endpoints (prices, receipt checks, subscription packages, credit, bought classes and videos, offline licences) and the subscription web page, answering from BackendServer's data.
 * Purchases and credit come only from a test's own call (BackendServer.recordPurchase, giveCredit):
 * the replacement holds no store key, so every store receipt fails its signature check, and its web
 * payment page (WebPageRoutes) takes no payment.
 */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melroren.airklass.base.ResultCode;

import java.nio.charset.StandardCharsets;
import java.time.Instant;

final class BuyingRoutes {

    private BuyingRoutes() {
    }

    static void install(BackendServer s) {
        // The videos of a bought class (k=class id) or a bought video (v=video id), for the offline
        // licences: OK while a purchase runs, Expired once every purchase of it has ended.
        s.get("/api/v1/purchased_videos_", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            int videoId = call.queryInt("v", 0);
            int klassId = videoId == 0 ? call.queryInt("k", 0) : klassOfVideo(s, videoId);
            JsonObject running = null;
            boolean ended = false;
            for (JsonObject purchase : s.purchases) {
                if (purchase.get("account").getAsInt() != call.account.get("idx").getAsInt()
                        || purchase.get("class").getAsInt() != klassId) continue;
                if (purchase.get("expired").isJsonNull() || Instant.parse(purchase.get("expired").getAsString()).isAfter(Instant.now())) {
                    running = purchase;
                } else {
                    ended = true;
                }
            }
            if (running == null) return Reply.of(ended ? ResultCode.Expired : ResultCode.HasNotPermission, null);
            JsonObject klass = s.byId("classes", "id", klassId);
            JsonArray videos = new JsonArray();
            for (JsonElement section : klass.getAsJsonArray("sections")) {
                for (JsonElement e : section.getAsJsonObject().getAsJsonArray("videos")) {
                    JsonObject video = e.getAsJsonObject();
                    if (videoId != 0 && video.get("id").getAsInt() != videoId) continue;
                    JsonObject product = new JsonObject();
                    product.addProperty("idx", video.get("id").getAsString());
                    product.addProperty("title", video.get("title").getAsString());
                    product.addProperty("duration", video.get("duration").getAsInt());
                    product.addProperty("klass_id", String.valueOf(klassId));
                    product.addProperty("master_name", klass.getAsJsonObject("master").get("name").getAsString());
                    product.addProperty("screenshot_url", s.baseUrl() + "/media/videos/" + video.get("id").getAsInt() + ".png");
                    product.addProperty("previewable", video.get("previewable").getAsBoolean());
                    JsonObject item = MainScreenRoutes.purchaseFields(running);
                    item.addProperty("purchase_id", running.get("id").getAsInt());
                    item.addProperty("first_played", WatchingRoutes.firstPlayed(s, running, klass, call.account));
                    item.add("product", product);
                    videos.add(item);
                }
            }
            return Reply.ok(videos);
        });

        // Store receipts: the replacement can verify no store signature, so none is taken as paid;
        // each one checked is kept in data "receipts_checked".
        s.post("/api/v1/receipt", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            if (call.form("receipt") == null || call.form("products") == null) return Reply.of(ResultCode.InvalidParameter, null);
            JsonObject receipt = new JsonObject();
            receipt.addProperty("account", call.account.get("idx").getAsInt());
            receipt.addProperty("transaction_id", call.form("transaction_id"));
            receipt.addProperty("products", call.form("products"));
            synchronized (s) {
                if (!s.data.has("receipts_checked")) s.data.add("receipts_checked", new JsonArray());
                s.data.getAsJsonArray("receipts_checked").add(receipt);
            }
            return Reply.of(ResultCode.InvalidSignature, null);
        });

        // Subscription packages of the store; "purchased" holds nothing, as no package is bought.
        // NotFound when the store has none.
        s.get("/api/v1/packages", call -> {
            JsonArray packages = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("packages")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("purchased", "");
                packages.add(item);
            }
            return Reply.of(packages.size() == 0 ? ResultCode.NotFound : ResultCode.OK, packages);
        });

        // Buying with credit: products=[{"id": class id, "period", ...}] at a listed price of 0,
        // paid with one class credit of the account; NotEnough without one.
        s.post("/api/v1/purchase_", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            if (!"credit".equals(call.form("method")) || call.form("products") == null) return Reply.of(ResultCode.InvalidParameter, null);
            JsonObject product = JsonParser.parseString(call.form("products")).getAsJsonArray().get(0).getAsJsonObject();
            JsonObject klass = s.byId("classes", "id", product.get("id").getAsInt());
            JsonObject price = klass == null ? null : creditPrice(s, klass.get("id").getAsInt(), product.get("period").getAsInt());
            if (price == null) return Reply.of(ResultCode.InvalidParameter, null);
            int idx = call.account.get("idx").getAsInt();
            synchronized (s) {
                if (s.credits.getOrDefault(idx, 0) < 1) return Reply.of(ResultCode.NotEnough, null);
                s.credits.merge(idx, -1, Integer::sum);
                JsonObject purchase = s.recordPurchase(call.account.get("email").getAsString(), klass.get("id").getAsInt(), price);
                JsonObject transaction = new JsonObject();
                transaction.addProperty("id", "credit-" + purchase.get("id").getAsInt());
                transaction.addProperty("spend", 0);
                transaction.addProperty("currency", "KRW");
                JsonObject data = new JsonObject();
                data.add("transaction", transaction);
                return Reply.ok(data);
            }
        });

        // The subscription page of the web base: the packages on offer, and a link that opens the
        // app's own package screen (an intent: link, which the app's browser starts).
        s.get("/subscriptions", call -> {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Subscriptions</title></head><body><h1>Subscriptions</h1><ul>");
            JsonArray packages = s.data.getAsJsonArray("packages");
            for (JsonElement e : packages) {
                html.append("<li><b>").append(e.getAsJsonObject().get("title").getAsString()).append("</b> ").append(e.getAsJsonObject().get("description").getAsString()).append("</li>");
            }
            html.append("</ul>");
            if (packages.size() > 0) html.append("<a href=\"intent:#Intent;component=com.melroren.airklass/.FragmentContentActivity;S.content=package;S.title=Subscriptions;end\">Subscribe in the app</a>");
            return Reply.file(html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });

    }

    /** The credit price (price 0, "credit": true) of the class for the period. */
    static JsonObject creditPrice(BackendServer s, int klassId, int period) {
        for (JsonElement e : s.byId("classes", "id", klassId).getAsJsonArray("prices")) {
            JsonObject price = e.getAsJsonObject();
            if (price.has("credit") && price.get("period").getAsInt() == period) return price;
        }
        return null;
    }

    private static int klassOfVideo(BackendServer s, int videoId) {
        for (JsonElement k : s.data.getAsJsonArray("classes")) {
            for (JsonElement section : k.getAsJsonObject().getAsJsonArray("sections")) {
                for (JsonElement video : section.getAsJsonObject().getAsJsonArray("videos")) {
                    if (video.getAsJsonObject().get("id").getAsInt() == videoId) return k.getAsJsonObject().get("id").getAsInt();
                }
            }
        }
        return 0;
    }
}
