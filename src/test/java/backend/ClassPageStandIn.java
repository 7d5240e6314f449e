package backend;

/**
 * The class page answer (GET /api/v1/class/{id}) that the price list of the buying tests sits in,
 * computed like the main screen's class cards. KlassPageRoutes owns the class page: where it serves
 * this path, its route (installed first) answers and this one is never reached.
 */
public final class ClassPageStandIn {
    private ClassPageStandIn() {
    }

    public static void serve(BackendServer s) {
        s.get("/api/v1/class/{id}", call -> {
            com.google.gson.JsonObject klass = s.byId("classes", "id", Integer.parseInt(call.path("id")));
            if (klass == null) return BackendServer.Reply.of(com.melroren.airklass.base.ResultCode.NotFound, null);
            com.google.gson.JsonObject page = MainScreenRoutes.card(s, klass, call.account);
            com.google.gson.JsonArray chapters = new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement e : klass.getAsJsonArray("sections")) {
                com.google.gson.JsonObject chapter = new com.google.gson.JsonObject();
                chapter.add("id", e.getAsJsonObject().get("id"));
                chapter.add("title", e.getAsJsonObject().get("title"));
                chapter.addProperty("order", chapters.size() + 1);
                chapters.add(chapter);
            }
            page.add("chapters", chapters);
            page.add("keywords", new com.google.gson.JsonArray());
            return BackendServer.Reply.ok(page);
        });
    }
}
