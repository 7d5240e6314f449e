/*
 * Stands in for the web pages under webBaseUrl that the app opens in its web views (terms, privacy,
 * support, the payment page, a class's /k/{hash} page): plain HTML pages, a title and a line of
 * text from BackendServer's data ("web_pages", the classes). A page that the app opens with the
 * account's token ("token" in the query) says whose it is; without a valid one it says what a guest
 * reads.
 */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class WebPageRoutes {

    private WebPageRoutes() {
    }

    static void install(BackendServer s) {
        for (String path : new String[]{"/terms", "/privacy", "/support", "/purchase"}) {
            s.get(path, call -> page(s, path, call));
        }
        s.get("/k/{hash}", call -> {
            for (JsonElement e : s.data.getAsJsonArray("classes")) {
                JsonObject klass = e.getAsJsonObject();
                if (klass.get("hash").getAsString().equals(call.path("hash"))) {
                    return html(200, klass.get("title").getAsString(), klass.get("description").getAsString());
                }
            }
            return html(404, "Not found", "No class has this address.");
        });
    }

    /** The page of web_pages at the path: its text for the token's account, guest_text without one. */
    private static Reply page(BackendServer s, String path, Call call) {
        JsonObject page = s.data.getAsJsonObject("web_pages").getAsJsonObject(path);
        if (page == null) return html(404, "Not found", "No page has this address.");
        JsonObject account = page.has("guest_text") ? s.accountOf(call.query("token")) : null;
        String text = !page.has("guest_text") ? page.get("text").getAsString()
                : account == null ? page.get("guest_text").getAsString()
                : account.get("name").getAsString() + " (" + account.get("email").getAsString() + "): " + page.get("text").getAsString();
        return html(200, page.get("title").getAsString(), text);
    }

    /** A plain HTML page of a title and a line of text. */
    static Reply html(int status, String title, String text) {
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
        Reply reply = new Reply(status, null);
        reply.bytes = body.getBytes(StandardCharsets.UTF_8);
        reply.contentType = "text/html; charset=utf-8";
        return reply;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
