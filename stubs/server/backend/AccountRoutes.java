/*
 * Stands in for the account endpoints (log-in with Facebook, sign-up, e-mail verification, password reset, agreements, account deletion, support cases, device tokens), answering from BackendServer's data.
 *
 * Facebook can't be asked which user a Facebook access token belongs to: backend.json's
 * "facebook_users" holds what Facebook would answer for each token. Mail can't be sent: each code
 * the replacement "sends" is kept in data "outbox" ({"to", "kind", "code", "sent"}), where a test
 * reads it. Support cases are kept in data "support_cases".
 */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melroren.airklass.base.ResultCode;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

final class AccountRoutes {

    /** How long a password-reset code stays valid (the app counts it down from "timer"). */
    static final Duration RESET_CODE_LIFETIME = Duration.ofMinutes(3);

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void install(BackendServer s) {
        JsonArray accounts = s.data.getAsJsonArray("accounts");
        if (s.data.has("more_accounts")) accounts.addAll(s.data.getAsJsonArray("more_accounts"));
        s.data.add("outbox", new JsonArray());
        s.data.add("support_cases", new JsonArray());

        // Facebook log-in: the account linked to the token's Facebook id gets tokens; an unknown
        // id whose e-mail has an account is DuplicateEmail (connect it), else UserNotFound (sign up).
        s.get("/api/v1/fb_login", call -> {
            JsonObject fbUser = facebookUser(s, call.query("access_token"));
            if (fbUser == null) return Reply.of(ResultCode.InvalidFBPermission, null);
            for (JsonElement e : accounts) {
                JsonObject account = e.getAsJsonObject();
                if (account.has("facebook_id") && account.get("facebook_id").getAsString().equals(fbUser.get("id").getAsString())) {
                    return Reply.ok(s.issueTokens(account));
                }
            }
            String email = call.query("email");
            if (email != null && !email.isEmpty() && s.account(email) != null) return Reply.of(ResultCode.DuplicateEmail, null);
            return Reply.of(ResultCode.UserNotFound, null);
        });

        // Links a Facebook id to the account whose e-mail and password are given.
        s.post("/api/v1/user/connect_sns", call -> {
            JsonObject account = s.account(String.valueOf(call.form("email")));
            if (account == null) return Reply.of(ResultCode.UserNotFound, null);
            if (!account.get("password").getAsString().equals(call.form("pw"))) return Reply.of(ResultCode.InvalidPassword, null);
            if (!"facebook".equals(call.form("sns_type")) || isEmpty(call.form("sns_personal_id"))) {
                return Reply.of(ResultCode.InvalidParameter, null);
            }
            account.addProperty("facebook_id", call.form("sns_personal_id"));
            return Reply.ok(null);
        });

        // With the e-mail only: is it free? With the rest: makes the account (not yet activated)
        // and sends its activation code.
        s.post("/api/v1/user/signup", call -> {
            String email = call.form("email");
            if (isEmpty(email) || !email.contains("@")) return Reply.of(ResultCode.InvalidParameter, null);
            if (s.account(email) != null) return Reply.of(ResultCode.DuplicateEmail, null);
            if (call.form("pw") == null) return Reply.ok(null);
            if (isEmpty(call.form("pw")) || isEmpty(call.form("name"))) return Reply.of(ResultCode.InvalidParameter, null);
            int idx = 0;
            for (JsonElement e : accounts) idx = Math.max(idx, e.getAsJsonObject().get("idx").getAsInt());
            JsonObject account = new JsonObject();
            account.addProperty("idx", idx + 1);
            account.addProperty("email", email);
            account.addProperty("password", call.form("pw"));
            account.addProperty("name", call.form("name"));
            account.addProperty("birthday", String.valueOf(call.form("birthday")));
            account.addProperty("phone", "");
            account.addProperty("activated", "");
            if ("facebook".equals(call.form("sns_type")) && !isEmpty(call.form("sns_personal_id"))) {
                account.addProperty("facebook_id", call.form("sns_personal_id"));
            }
            accounts.add(account);
            send(s, email, "activation", 6);
            return Reply.ok(null);
        });

        s.post("/api/v1/user/send_activate", call -> {
            JsonObject account = s.account(String.valueOf(call.form("email")));
            if (account == null) return Reply.of(ResultCode.UserNotFound, null);
            if (!account.get("activated").getAsString().isEmpty()) return Reply.of(ResultCode.AlreadyProcessed, null);
            send(s, account.get("email").getAsString(), "activation", 6);
            return Reply.ok(null);
        });

        // The last activation code sent: checked, and with save=save the account is activated.
        s.post("/api/v1/user/activate", call -> {
            JsonObject account = s.account(String.valueOf(call.form("email")));
            if (account == null) return Reply.of(ResultCode.UserNotFound, null);
            JsonObject sent = lastSent(s, account.get("email").getAsString(), "activation");
            if (sent == null || !sent.get("code").getAsString().equals(call.form("code"))) return Reply.of(ResultCode.InvalidCode, null);
            if ("save".equals(call.form("save"))) account.addProperty("activated", Instant.now().toString());
            return Reply.ok(null);
        });

        // Password reset, step 1 (e-mail only): the account's masked phone; step 2 (with method):
        // a reset code is sent, valid for RESET_CODE_LIFETIME.
        s.post("/api/v1/user/send_code", call -> {
            JsonObject account = s.account(String.valueOf(call.form("email")));
            if (account == null) return Reply.of(ResultCode.UserNotFound, null);
            JsonObject data = new JsonObject();
            if (call.form("method") == null) {
                String phone = account.get("phone").getAsString();
                data.addProperty("phone_masked", phone.length() < 4 ? "" : "*".repeat(phone.length() - 4) + phone.substring(phone.length() - 4));
            } else {
                send(s, account.get("email").getAsString(), "reset", 6);
                data.addProperty("timer", RESET_CODE_LIFETIME.getSeconds());
            }
            return Reply.ok(data);
        });

        // The right reset code, while valid, gives the token that sets the new password.
        s.post("/api/v1/user/verify_code", call -> {
            JsonObject account = s.account(String.valueOf(call.form("email")));
            if (account == null) return Reply.of(ResultCode.UserNotFound, null);
            JsonObject sent = lastSent(s, account.get("email").getAsString(), "reset");
            if (sent == null || !sent.get("code").getAsString().equals(call.form("code"))) return Reply.of(ResultCode.InvalidCode, null);
            if (Instant.now().isAfter(Instant.parse(sent.get("sent").getAsString()).plus(RESET_CODE_LIFETIME))) {
                return Reply.of(ResultCode.TimeOut, null);
            }
            String token = code(32);
            sent.addProperty("token", token);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            return Reply.ok(data);
        });

        s.post("/api/v1/user/reset_password", call -> {
            JsonObject account = s.account(String.valueOf(call.form("email")));
            if (account == null) return Reply.of(ResultCode.UserNotFound, null);
            JsonObject sent = lastSent(s, account.get("email").getAsString(), "reset");
            if (sent == null || !sent.has("token") || !sent.get("token").getAsString().equals(call.form("token"))) {
                return Reply.of(ResultCode.InvalidParameter, null);
            }
            if (isEmpty(call.form("pw"))) return Reply.of(ResultCode.InvalidParameter, null);
            account.addProperty("password", call.form("pw"));
            sent.remove("token");
            return Reply.ok(null);
        });

        // Agreeing: the ids, sent as the text of a list ("[1, 2]"), are kept as accepted by the
        // account (GET lists the rest).
        s.post("/api/v1/agreement", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            List<Integer> done = s.accepted.computeIfAbsent(call.account.get("idx").getAsInt(), k -> new ArrayList<>());
            for (String id : String.valueOf(call.form("ids")).replaceAll("[\\[\\] ]", "").split(",")) {
                if (s.byId("agreements", "id", Integer.parseInt(id.trim())) == null) return Reply.of(ResultCode.InvalidParameter, null);
                done.add(Integer.parseInt(id.trim()));
            }
            return Reply.ok(null);
        });

        // chk=check: the account's credit and master id; chk=check&pw: is the password right;
        // pw alone: deletes the account when the password is right.
        s.post("/api/v1/user/delete", call -> {
            if (call.account == null) return Reply.of(ResultCode.AuthRequired, null);
            JsonObject account = call.account;
            if (!accounts.contains(account)) return Reply.of(ResultCode.UserNotFound, null);
            boolean right = account.get("password").getAsString().equals(call.form("pw"));
            JsonObject data = new JsonObject();
            if ("check".equals(call.form("chk"))) {
                if (call.form("pw") == null) {
                    data.addProperty("credit", account.has("credit") ? account.get("credit").getAsInt() : 0);
                    data.addProperty("master_id", account.has("master_id") ? account.get("master_id").getAsString() : "");
                } else {
                    data.addProperty("check", right);
                }
                return Reply.ok(data);
            }
            if (!right) return Reply.of(ResultCode.InvalidPassword, null);
            accounts.remove(account);
            s.accepted.remove(account.get("idx").getAsInt());
            s.devices.remove(account.get("idx").getAsInt());
            return Reply.ok(null);
        });

        // A support case: the multipart fields (email, text, system_info, ...) and the images.
        s.post("/api/v1/support_case", call -> {
            String type = String.valueOf(call.header("Content-Type"));
            if (!type.startsWith("multipart/")) return Reply.of(ResultCode.InvalidParameter, null);
            JsonObject supportCase = multipart(call.body, type.substring(type.indexOf("boundary=") + 9));
            String email = supportCase.getAsJsonObject("fields").has("email") ? supportCase.getAsJsonObject("fields").get("email").getAsString() : "";
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !supportCase.getAsJsonObject("fields").has("text")) {
                return Reply.of(ResultCode.InvalidParameter, null);
            }
            if (call.account != null) supportCase.addProperty("account", call.account.get("idx").getAsInt());
            s.data.getAsJsonArray("support_cases").add(supportCase);
            return Reply.ok(null);
        });
    }

    private static JsonObject facebookUser(BackendServer s, String token) {
        if (token == null || !s.data.has("facebook_users")) return null;
        for (JsonElement e : s.data.getAsJsonArray("facebook_users")) {
            if (e.getAsJsonObject().get("token").getAsString().equals(token)) return e.getAsJsonObject();
        }
        return null;
    }

    /** "Sends" a new code of the kind to the address (never the last one again): kept in the outbox. */
    private static synchronized void send(BackendServer s, String to, String kind, int length) {
        JsonObject last = lastSent(s, to, kind);
        String code;
        do {
            code = code(length);
        } while (last != null && last.get("code").getAsString().equals(code));
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("kind", kind);
        mail.addProperty("code", code);
        mail.addProperty("sent", Instant.now().toString());
        s.data.getAsJsonArray("outbox").add(mail);
    }

    /** The last code of the kind sent to the address, or null. */
    static JsonObject lastSent(BackendServer s, String to, String kind) {
        JsonObject last = null;
        for (JsonElement e : s.data.getAsJsonArray("outbox")) {
            JsonObject mail = e.getAsJsonObject();
            if (mail.get("to").getAsString().equalsIgnoreCase(to) && mail.get("kind").getAsString().equals(kind)) last = mail;
        }
        return last;
    }

    private static String code(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append((char) ('0' + RANDOM.nextInt(10)));
        return sb.toString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The text fields ("fields") and the files ("files": name, type, size) of a multipart body. */
    private static JsonObject multipart(byte[] body, String boundary) {
        JsonObject fields = new JsonObject();
        JsonArray files = new JsonArray();
        // ISO-8859-1 keeps one char a byte, so the sizes of binary parts stay right.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = value(headers, "name=\"");
            String fileName = value(headers, "filename=\"");
            if (fileName == null) {
                fields.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                JsonObject file = new JsonObject();
                file.addProperty("name", name);
                int typeAt = headers.indexOf("Content-Type: ");
                file.addProperty("type", typeAt < 0 ? "" : headers.substring(typeAt + 14).split("\r\n")[0].trim());
                file.addProperty("size", content.length());
                files.add(file);
            }
        }
        JsonObject result = new JsonObject();
        result.add("fields", fields);
        result.add("files", files);
        return result;
    }

    private static String value(String headers, String key) {
        int at = headers.indexOf(key);
        if (at < 0) return null;
        return headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }
}
