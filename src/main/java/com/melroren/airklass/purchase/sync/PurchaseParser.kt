/*
 * Turns purchase JSON from a server response into purchased-content objects, and scans a download
 * folder for videos that are no longer among the purchases. parseKlassPurchases sends every array
 * element through parsePurchase, which builds video or klass content depending on purchase_type.
 * parseVideoPurchases first asks a caller callback for each element's local file and download
 * flag, and builds content only for downloaded elements through parseVideoPurchase. The private
 * factory functions share the content classes' names, so the parsers can call them with named
 * arguments. The object keeps no state: each call returns a new list.
 */
package com.melroren.airklass.purchase.sync

import android.content.Context

import com.melroren.airklass.base.emptyToNull
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.purchase.content.ExpiredVideoContent
import com.melroren.airklass.purchase.content.Expirable
import com.melroren.airklass.purchase.content.KlassProduct
import com.melroren.airklass.purchase.content.KlassPurchasedContent
import com.melroren.airklass.purchase.content.PurchasedContent
import com.melroren.airklass.purchase.content.VideoProduct
import com.melroren.airklass.purchase.content.VideoPurchasedContent
import com.melroren.airklass.purchase.model.PauseDataLogs.PurchaseLogEntry

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Stateless singleton, so its functions can be called from any place without setup.
 */
object PurchaseParser {

//    The content classes are Java, so the named arguments of the parsers below are taken here and
//    passed on in constructor order.

    private fun ExpiredVideoContent(downloadExpired: Boolean, isDownloaded: Boolean, videoTitle: String,
            videoId: String, localFile: File?, thumbnailUrl: String) =
            com.melroren.airklass.purchase.content.ExpiredVideoContent(downloadExpired, "video", videoId, videoTitle, thumbnailUrl, isDownloaded, localFile)

    /**
     * The named order differs from the constructor order: isSubscription and subscriptionCode are
     * passed before days. When adding a parameter, place it to match the constructor rather than
     * this list.
     */
    private fun VideoPurchasedContent(video: VideoProduct, type: String, id: Int, days: Int, isSubscription: Boolean,
            subscriptionCode: String, firstPlayed: String?, expired: String, stopped: String?, stopLimit: Int,
            lastVideoId: String?, lastVideoPercentage: Int, lastVideoPlayhead: Int, purchaseLogs: List<PurchaseLogEntry>) =
            com.melroren.airklass.purchase.content.VideoPurchasedContent(video, type, id, isSubscription, subscriptionCode, days, firstPlayed, expired, stopped,
                    stopLimit, lastVideoId, lastVideoPercentage, lastVideoPlayhead, purchaseLogs)

    /**
     * Does the same reordering as the video factory, but subscriptionCode is nullable here,
     * because parsePurchase turns an empty extend_id into null only for klass purchases.
     */
    private fun KlassPurchasedContent(klass: KlassProduct, type: String, id: Int, days: Int, isSubscription: Boolean,
            subscriptionCode: String?, firstPlayed: String?, expired: String, stopped: String?, stopLimit: Int,
            lastVideoId: String?, lastVideoPercentage: Int, lastVideoPlayhead: Int, purchaseLogs: List<PurchaseLogEntry>) =
            com.melroren.airklass.purchase.content.KlassPurchasedContent(klass, type, id, isSubscription, subscriptionCode, days, firstPlayed, expired, stopped,
                    stopLimit, lastVideoId, lastVideoPercentage, lastVideoPlayhead, purchaseLogs)

    /**
     * Arguments pass through in the same order they are declared.
     */
    private fun KlassProduct(title: String, teacherName: String, duration: Int, id: String, imageUrl: String,
            videoCount: Int) = com.melroren.airklass.purchase.content.KlassProduct(title, teacherName, duration, id, imageUrl, videoCount)

    /**
     * Appends a fixed false as the last constructor argument, so none of the parsers can set that
     * value.
     */
    private fun VideoProduct(title: String, teacherName: String?, duration: Int, videoId: String, imageUrl: String,
            previewable: Boolean, parentKlassId: String, isOfflineAndValid: Boolean?, offlineFile: File?) =
            com.melroren.airklass.purchase.content.VideoProduct(title, teacherName, duration, videoId, imageUrl, previewable, parentKlassId, isOfflineAndValid,
                    offlineFile, false)

//    Response data parser

    @Throws(JSONException::class)
    private fun callDownloadCallback(responseArray: JSONArray,
            i: Int,
            downloadedDataCallBack: (videoId: String, videoTitle: String) -> Pair<File?, Boolean>):
            Pair<File?, Boolean> {
        // A missing "product" object throws JSONException from getJSONObject, while a missing idx
        // or title falls back to optString's default instead of throwing.
        val responseObject = responseArray.getJSONObject(i)
        val videoId = responseObject.getJSONObject("product").optString("idx")
        val videoTitle = responseObject.getJSONObject("product").optString("title")

        return downloadedDataCallBack(videoId, videoTitle)
    }

    /**
     * The download callback runs for every element, but only elements it reports as downloaded are
     * parsed, so the result can be shorter than the array while keeping its order. For example,
     * flags true, false, true over three elements give two items, from elements 0 and 2. The
     * playhead callback runs once for each kept element.
     */
    @Throws(JSONException::class)
    fun parseVideoPurchases(responseArray: JSONArray,
            getSavedPlayHeadCallBack: (JSONObject) -> Int,
            downloadedDataCallBack: (videoId: String, videoTitle: String) -> Pair<File?, Boolean>)
            : MutableList<Expirable> {
        val items = mutableListOf<Expirable>()
        for (i in 0 until responseArray.length()) {

            val (videoFile, isDownloaded) = callDownloadCallback(responseArray, i,
                    downloadedDataCallBack)

            if (isDownloaded) {
                val responseObject = responseArray.getJSONObject(i)

                // isDownloaded is always true at this point, so every item built here gets
                // isOfflineAndValid set to true.
                items.add(parseVideoPurchase(responseObject, getSavedPlayHeadCallBack, videoFile,
                        isDownloaded))
            }
        }
        return items
    }

    /**
     * Treats each child name of rootDir as a video id and reports the folder as expired content
     * when purchasedVideo does not contain the literal text "idx":"<id>". The check is a plain
     * substring search over the raw JSON text, so it needs exactly that spelling with no spaces.
     */
    fun scanDownloadedVideos(context: Context, globals: AirKlassHelper, rootDir: File,
            purchasedVideo: String): MutableList<ExpiredVideoContent> {
        val expiredDownloaded = mutableListOf<ExpiredVideoContent>()
        if (rootDir.exists()) {
            rootDir.list()?.let { downloadFolders ->
                for (video_id in downloadFolders) {
                    // For example, a folder named 123 is skipped when purchasedVideo contains
                    // "idx":"123".
                    if (!purchasedVideo.contains("\"idx\":\"" + video_id + "\"")) {
                        val videoPath = "$rootDir/$video_id/"
                        val videoDir = File(videoPath)
                        // File.list() returns null when the entry is not a directory or cannot be
                        // read, and such entries are skipped.
                        videoDir.list()?.let { videoFolders ->
                            try {
                                var videoTitle = ""
                                var thumbNailUrl = ""
                                for (file in videoFolders) {
                                    // Takes everything from the first dot, so "a.b.jpeg" gives
                                    // ".b.jpeg" and does not match. A name with no dot makes
                                    // indexOf return -1, substring throws
                                    // StringIndexOutOfBoundsException, and the catch below deletes
                                    // the whole video folder.
                                    val extension = file.substring(file.indexOf("."))
                                    // When several .jpeg files exist, the last one in listing
                                    // order wins. For example, Intro.jpeg gives the title "Intro"
                                    // and a thumbnail path of rootDir/123/Intro.jpeg.
                                    if (extension == ".jpeg") {
                                        videoTitle = file.replace(extension, "")
                                        thumbNailUrl = "${videoDir.path}/$file"
                                    }
                                }
                                // The helper's result decides isDownloaded below: a null result
                                // marks the entry as not downloaded.
                                val videoFile
                                        : File? = globals.getDownloadedFileDir(context, video_id, videoTitle)

                                // The first argument, downloadExpired, is always true for entries
                                // found by this scan.
                                expiredDownloaded.add(ExpiredVideoContent(true,
                                        isDownloaded = videoFile != null, videoTitle = videoTitle,
                                        videoId = video_id, localFile = videoFile,
                                        thumbnailUrl = thumbNailUrl))
                            } catch (e: StringIndexOutOfBoundsException) {
                                e.printStackTrace()
                                // Removes the id's folder through the helper, so the entry will
                                // not appear in later scans.
                                globals.deleteRecursively(videoDir)
                            }
                        }
                    }
                }
            }
        }
        return expiredDownloaded
    }

    @Throws(JSONException::class)
    private fun parseVideoPurchase(responseObject: JSONObject,
            getSavedPlayHeadCallBack: (JSONObject) -> Int, videoFile: File?, localData: Boolean): VideoPurchasedContent {
        // purchase_log holds a JSON array encoded as a string, and it is parsed a second time
        // here. When the key is missing, optString yields nothing to parse and the list stays
        // empty.
        val jsonLogs = responseObject.optString("purchase_log")
        val purchaseLogs = if (jsonLogs.isNullOrEmpty()) JSONArray()
        else JSONArray(jsonLogs)
        val logs = mutableListOf<PurchaseLogEntry>()
        // Every log field is read with getInt or getString, so one missing or mistyped field in
        // any entry throws JSONException and fails the whole parseVideoPurchases call.
        for (i in 0 until purchaseLogs.length()) {
            val purchaseLog = purchaseLogs.getJSONObject(i)
            logs.add(PurchaseLogEntry(
                    purchaseLog.getInt("id"),
                    purchaseLog.getInt("user_id"),
                    purchaseLog.getInt("purchase_id"),
                    purchaseLog.getString("action"),
                    purchaseLog.getString("detail"),
                    purchaseLog.getString("created")
            ))
        }
        val responseProduct = responseObject.getJSONObject("product")

        // Unlike the video branch of parsePurchase, the product carries the local file and offline
        // flag, and the playhead comes from the caller's callback rather than the "playhead" key.
        // subscriptionCode is kept as the raw optString value, not turned into null.
        return VideoPurchasedContent(
                video = parseVideoInfoWithFile(responseProduct, videoFile,localData),
                type = responseObject.optString("purchase_type"),
                id = responseObject.optInt("purchase_id"),
                days = responseObject.optInt("purchased_period"),
                isSubscription = responseObject.optBoolean("is_subscription"),
                subscriptionCode = responseObject.optString("extend_id"),
                firstPlayed = responseObject.optString("first_played").emptyToNull(),
                expired = responseObject.optString("expired"),
                stopped = responseObject.optString("stopped").emptyToNull(),
                stopLimit = responseObject.optInt("stoppable_cnt"),
                lastVideoId = responseObject.optString("last_video").emptyToNull(),
                lastVideoPercentage = responseObject.optInt("percent"),
                lastVideoPlayhead = getSavedPlayHeadCallBack(responseObject),
                purchaseLogs = logs)
    }

    /**
     * Produces one item per element, in array order. A JSONException from any element aborts the
     * whole list.
     */
    @Throws(JSONException::class)
    fun parseKlassPurchases(responseArray: JSONArray): MutableList<PurchasedContent> {
        val items = mutableListOf<PurchasedContent>()
        for (i in 0 until responseArray.length()) {
            val responseObject = responseArray.getJSONObject(i)
            items.add(parsePurchase(responseObject))
        }
        return items
    }

    @Throws(JSONException::class)
    private fun parsePurchase(responseObject: JSONObject): PurchasedContent {
        val jsonLogs = responseObject.optString("purchase_log")
        val purchaseLogs = if (jsonLogs.isNullOrEmpty()) JSONArray()
        else JSONArray(jsonLogs)
        val logs = mutableListOf<PurchaseLogEntry>()
        for (i in 0 until purchaseLogs.length()) {
            val purchaseLog = purchaseLogs.getJSONObject(i)
            logs.add(PurchaseLogEntry(
                    purchaseLog.getInt("id"),
                    purchaseLog.getInt("user_id"),
                    purchaseLog.getInt("purchase_id"),
                    purchaseLog.getString("action"),
                    purchaseLog.getString("detail"),
                    purchaseLog.getString("created")
            ))
        }

        // Only the exact value "video" selects video content. Any other value, including a missing
        // key, is parsed as a klass purchase.
        return if (responseObject.optString("purchase_type") == "video") {
            // The product object is required in both branches, and getJSONObject throws when it is
            // missing.
            val responseProduct = responseObject.getJSONObject("product")

            VideoPurchasedContent(
                    video = parseVideoInfo(responseProduct),
                    type = responseObject.optString("purchase_type"),
                    id = responseObject.optInt("purchase_id"),
                    days = responseObject.optInt("purchased_period"),
                    isSubscription = responseObject.optBoolean("is_subscription"),
                    subscriptionCode = responseObject.optString("extend_id"),
                    firstPlayed = responseObject.optString("first_played").emptyToNull(),
                    expired = responseObject.optString("expired"),
                    stopped = responseObject.optString("stopped").emptyToNull(),
                    stopLimit = responseObject.optInt("stoppable_cnt"),
                    lastVideoId = responseObject.optString("last_video").emptyToNull(),
                    lastVideoPercentage = responseObject.optInt("percent"),
                    lastVideoPlayhead = responseObject.optInt("playhead"),
                    purchaseLogs = logs
            )
        } else {
            val responseProduct = responseObject.getJSONObject("product")

            KlassPurchasedContent(
                    klass = parseKlassInfo(responseProduct),
                    type = responseObject.optString("purchase_type"),
                    id = responseObject.optInt("purchase_id"),
                    days = responseObject.optInt("purchased_period"),
                    isSubscription = responseObject.optBoolean("is_subscription"),
                    subscriptionCode = responseObject.optString("extend_id").emptyToNull(),
                    firstPlayed = responseObject.optString("first_played").emptyToNull(),
                    expired = responseObject.optString("expired"),
                    stopped = responseObject.optString("stopped").emptyToNull(),
                    stopLimit = responseObject.optInt("stoppable_cnt"),
                    lastVideoId = responseObject.optString("last_video").emptyToNull(),
                    lastVideoPercentage = responseObject.optInt("percent"),
                    lastVideoPlayhead = responseObject.optInt("playhead"),
                    purchaseLogs = logs
            )
        }
    }

    /**
     * Every field is read with opt*, so missing keys fall back to defaults and never throw.
     */
    private fun parseKlassInfo(responseObject: JSONObject): KlassProduct {
        return KlassProduct(
                title = responseObject.optString("title"),
                teacherName = responseObject.optString("master_name"),
                duration = responseObject.optInt("duration"),
                id = responseObject.optString("id"),
                imageUrl = responseObject.optString("images"),
                videoCount = responseObject.optInt("video_count")
        )
    }

    /**
     * Builds the same product as parseVideoInfo, except that parentKlassId comes from "klass_id"
     * and the offline flag and file are taken from the caller.
     */
    private fun parseVideoInfoWithFile(responseObject: JSONObject, videoFile: File?, localData : Boolean)
            : VideoProduct {
        return VideoProduct(
                title = responseObject.optString("title"),
                teacherName = responseObject.optString("master_name").emptyToNull(),
                duration = responseObject.optInt("duration"),
                videoId = responseObject.optString("idx"),
                imageUrl = responseObject.optString("screenshot_url"),
                previewable = responseObject.optBoolean("previewable"),
                parentKlassId = responseObject.optString("klass_id"),
                isOfflineAndValid = localData,
                offlineFile = videoFile
        )
    }

    /**
     * Here parentKlassId is read from the product's "id" key, not "klass_id", and both offline
     * fields are null because no local file is known on this path.
     */
    private fun parseVideoInfo(responseObject: JSONObject): VideoProduct {
        return VideoProduct(
                title = responseObject.optString("title"),
                teacherName = responseObject.optString("master_name").emptyToNull(),
                duration = responseObject.optInt("duration"),
                videoId = responseObject.optString("idx"),
                imageUrl = responseObject.optString("screenshot_url"),
                previewable = responseObject.optBoolean("previewable"),
                parentKlassId = responseObject.optString("id"),
                isOfflineAndValid = null,
                offlineFile = null
        )
    }
}
