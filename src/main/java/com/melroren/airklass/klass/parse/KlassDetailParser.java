/*
 * Builds a VideoDataDetail from one JSON response object in three steps, all on the calling
 * thread. First the embedded purchase_log string is parsed as its own JSON array into a list of
 * purchase log entries. Then thirty-nine top-level fields are read with lenient defaults. Last,
 * the screenshot image is fetched through Glide and waited on, and all three results go into a
 * single positional constructor call.
 */
package com.melroren.airklass.klass.parse;

import android.content.Context;
import android.graphics.Bitmap;

import com.melroren.airklass.video.download.model.VideoDataDetail;
import com.melroren.airklass.purchase.model.PauseDataLogs;
import com.melroren.airklass.model.GlideHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless singleton: the private constructor leaves INSTANCE as the only instance, so callers
 * use KlassDetailParser.INSTANCE.parse(...).
 */
public final class KlassDetailParser {
    public static final KlassDetailParser INSTANCE = new KlassDetailParser();

    private KlassDetailParser() {}

    /**
     * Throws JSONException for bad purchase_log text or an incomplete entry, and
     * InterruptedException or ExecutionException when the image wait is interrupted or the load
     * fails; nothing is returned in those cases.
     */
    public final VideoDataDetail parse(JSONObject responseData, Context context) throws InterruptedException,
            ExecutionException, JSONException {
        // purchase_log arrives as a string holding JSON, not as a nested array, so it is parsed a
        // second time; a missing key makes optString return an empty string, which takes the
        // empty-array branch and yields an empty logs list.
        String purchaseLog = responseData.optString("purchase_log");
        JSONArray purchaseLogArray = (purchaseLog == null || purchaseLog.length() == 0) ? new JSONArray() : new JSONArray(purchaseLog);

        ArrayList<PauseDataLogs.PurchaseLogEntry> logs = new ArrayList<>();
        int length = purchaseLogArray.length();
        for (int index = 0; index < length; index++) {
            // Entries are read strictly: getJSONObject, getInt and getString throw JSONException
            // if an entry is not an object or lacks any of the six keys, which aborts the whole
            // parse.
            JSONObject item = purchaseLogArray.getJSONObject(index);

            int id = item.getInt("id");
            int userId = item.getInt("user_id");
            int purchaseId = item.getInt("purchase_id");
            String action = item.getString("action");
            String detail = item.getString("detail");
            String created = item.getString("created");

            PauseDataLogs.PurchaseLogEntry purchaseLogEntity = new PauseDataLogs.PurchaseLogEntry(id, userId, purchaseId, action, detail, created);
            logs.add(purchaseLogEntity);
        }

        // Top-level fields use the opt readers, so a missing key never fails: ints default to 0,
        // booleans to false and strings to an empty string, e.g. a response without playhead gives
        // playhead 0.
        int id = responseData.optInt("id");
        String idx = responseData.optString("idx");
        String hash = responseData.optString("hash");
        String link = responseData.optString("link");
        String link_full = responseData.optString("link_full");
        int klass_id = responseData.optInt("klass_id");
        String klass_title = responseData.optString("klass_title");
        String title = responseData.optString("title");
        int duration = responseData.optInt("duration");
        String description = responseData.optString("description");
        String description_html = responseData.optString("description_html");
        boolean published = responseData.optBoolean("published");
        String modified = responseData.optString("modified");
        String screenshot_url = responseData.optString("screenshot_url");
        String thumbnail_url = responseData.optString("thumbnail_url");
        String preview_url = responseData.optString("preview_url");
        boolean previewable = responseData.optBoolean("previewable");
        boolean downloadable = responseData.optBoolean("downloadable");
        int chapter = responseData.optInt("chapter");
        String uploaded = responseData.optString("uploaded");
        String updated = responseData.optString("updated");
        int ratingtot = responseData.optInt("ratingtot");
        int ratingcnt = responseData.optInt("ratingcnt");
        int rating_total = responseData.optInt("rating_total");
        int rating_count = responseData.optInt("rating_count");
        String master_name = responseData.optString("master_name");
        boolean purchased = responseData.optBoolean("purchased");
        String expired = responseData.optString("expired");
        String purchase_type = responseData.optString("purchase_type");
        int product_id = responseData.optInt("product_id");
        boolean is_subscription = responseData.optBoolean("is_subscription");
        int stoppable_cnt = responseData.optInt("stoppable_cnt");
        String created = responseData.optString("created");
        String expires = responseData.optString("expires");
        String first_played = responseData.optString("first_played");
        int purchased_period = responseData.optInt("purchased_period");
        int playhead = responseData.optInt("playhead");
        boolean has_klass_attachment = responseData.optBoolean("has_klass_attachment");
        String stopped = responseData.optString("stopped");
        // submit().get() blocks the calling thread until Glide has decoded the screenshot into a
        // Bitmap, so parse belongs on a background thread; a failed load surfaces as
        // ExecutionException.
        Bitmap bitmap = (Bitmap) GlideHelper.with(context).asBitmap().load(responseData.opt("screenshot_url")).submit().get();

        // Arguments are positional and many share a type, so swapping two in this list would still
        // compile yet mix up fields; the order must follow the VideoDataDetail constructor.
        return new VideoDataDetail(
                id,
                idx,
                hash,
                link,
                link_full,
                klass_id,
                klass_title,
                title,
                duration,
                description,
                description_html,
                published,
                modified,
                screenshot_url,
                thumbnail_url,
                preview_url,
                previewable,
                downloadable,
                chapter,
                uploaded,
                updated,
                ratingtot,
                ratingcnt,
                rating_total,
                rating_count,
                master_name,
                purchased,
                expired,
                purchase_type,
                product_id,
                is_subscription,
                stoppable_cnt,
                created,
                expires,
                first_played,
                purchased_period,
                playhead,
                has_klass_attachment,
                stopped,
                logs,
                bitmap
        );
    }
}
