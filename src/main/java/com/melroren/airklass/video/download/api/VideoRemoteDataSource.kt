/*
 * Implements VideoDownloadRepository by calling video endpoints under mGlobals.apiBaseUrl with the
 * "accessToken" from preferences, and by handing offline download state to DownloadTracker. Each
 * network method wraps its request in Single.fromCallable and reads a JSON body whose integer
 * "code" decides success. HTTP 403 becomes Forbidden and other failures become IOException, then
 * the call goes through applyLogicToRetryNetworkCall and runs on the io scheduler. enqueueDownload
 * chains a URL lookup, a thumbnail save and a tracker start. getVideoFilePath blocks for cookies
 * captured by ReceivedInterceptor through a shared Ref, and markVideoStopped keeps play positions
 * locally in "play_histories".
 */
package com.melroren.airklass.video.download.api

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.offline.Download
import com.google.gson.Gson
import com.melroren.airklass.base.ResultCode
import com.melroren.airklass.base.AuthRequired
import com.melroren.airklass.base.Forbidden
import com.melroren.airklass.base.HasNotPermission
import com.melroren.airklass.base.NotFound
import com.melroren.airklass.base.applyLogicToRetryNetworkCall
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.util.DebugLog
import com.melroren.airklass.util.DownloadTracker
import com.melroren.airklass.util.ApiRequester
import com.melroren.airklass.util.NetworkUtil
import com.melroren.airklass.klass.parse.KlassDetailParser
import com.melroren.airklass.video.download.model.VideoDataDetail
import com.melroren.airklass.video.download.model.VideoDownloadParameter
import com.melroren.airklass.video.download.model.VideoKeyType
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpCookie
import java.net.URL
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/**
 * preferences supplies the "accessToken" read by every network method; when it is absent, null is
 * passed to ApiRequester, or getVideoFilePath sends no Authorization header.
 */
class VideoRemoteDataSource(private val context: Context,
                            private val mGlobals: AirKlassHelper,
                            private val networkUtil: NetworkUtil,
                            private val preferences: SharedPreferences,
                            private val downloadTracker: DownloadTracker) : VideoDownloadRepository {


    /**
     * Saves the screenshot as <download dir><videoId>/<sanitized title>.jpeg. Every exception is
     * caught and printed, so a failed image never fails enqueueDownload, which calls this on its
     * io thread.
     */
    private fun downloadImage(context: Context, screenshotUrl: String, videoId: String,
                              title: String) {
        try {
            val dir = "${mGlobals.getDownloadDir(context)}${videoId}/"
            val file = File(dir)
            // mkdirs also creates missing parents; the directory must exist before
            // FileOutputStream opens the file inside it.
            if (!file.exists()) file.mkdirs()
            val path = "$dir${mGlobals.sanitizeFileName(title)}.jpeg"
            val outputStream: OutputStream = FileOutputStream(path)
            val url = URL(screenshotUrl)
            val c = url.openConnection()
            c.connect()
            val inputStream = c.getInputStream()

            // Copies in 1024-byte chunks until read returns -1; len is the count read that round,
            // so a 2500-byte image is written as 1024, 1024 and 452 bytes.
            val buffer = ByteArray(1024)
            var len = 0
            while (inputStream.read(buffer).also { len = it } != -1) {
                outputStream.write(buffer, 0, len)
            }
            outputStream.close()
            inputStream.close()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Registers the klassId/videoId pair before starting, so the tracker already knows the video's
     * klass when the download begins. Extension renderers are turned off, so only ExoPlayer's
     * built-in renderers are used.
     */
    private fun startDownloadVideoTask(klassId: String, videoId: String, title: String, uri: Uri) {
        val renderersFactory = DefaultRenderersFactory(context).setExtensionRendererMode(
            DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)

        downloadTracker.registerDownload(klassId, videoId)
        downloadTracker.startDownload(title, videoId, uri, null,
            renderersFactory, klassId)

    }

    /**
     * Reports the current position; time=120 with isVideoEnd gives "time=120&ended=true". Emits
     * true only for server code 1, and any other code ends in IOException so the retry logic sees
     * it.
     */
    override fun updatePlayhead(videoId: String, time: Int, isVideoEnd: Boolean): Single<Boolean> {
        return Single.fromCallable {
            val accessToken = preferences.getString("accessToken", null)
            val apiRequester = ApiRequester(context)
            val url = "${mGlobals.apiBaseUrl}/api/v1/video/$videoId/play"
            var params = "time=${time}"
            if (isVideoEnd) params += "&ended=true"
            val response = apiRequester.run(url, ApiRequester.GET, params, accessToken)
            // A missing response from ApiRequester is treated like a network failure.
            if (response == null) throw IOException()
            DebugLog.d(mGlobals.TAG, "video_play_http_code = ${response!!.code}")
            // The body is read before the success check so error bodies are logged too; string()
            // consumes the body, so it is read only this once.
            val strJson = response!!.body!!.string()
            DebugLog.d(mGlobals.TAG, "Video_Play: > $strJson")
            if (response!!.isSuccessful) {
                val json = JSONObject(strJson)
                val code = json.getInt("code")
                DebugLog.d(mGlobals.TAG, "video_play_server_code = $code")
                if (code == 1) return@fromCallable true
            } else if (response!!.code == 403) throw Forbidden

            // Reached for a non-1 code or a non-403 HTTP failure.
            throw IOException()

        }.compose(applyLogicToRetryNetworkCall(mGlobals = mGlobals, networkUtil = networkUtil))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Looks up the download URL, saves the thumbnail, starts the tracker download on the main
     * thread and emits the videoId.
     */
    override fun enqueueDownload(videoDownloadParameter: VideoDownloadParameter): Single<String> {
        return Single.fromCallable {
            val accessToken = preferences.getString("accessToken", null)
            val apiRequester = ApiRequester(context)
            val url = "${mGlobals.apiBaseUrl}/api/v1/video/${videoDownloadParameter.videoId}/url"
            val params = "dn=${true}"
            val response = apiRequester.run(url, ApiRequester.GET, params, accessToken)
            if (response == null) throw IOException()
            DebugLog.d(mGlobals.TAG, "video_download_http_code = $response.code")
            val strJson = response!!.body!!.string()
            DebugLog.d(mGlobals.TAG, "Video_Download: > $strJson")
            if (response!!.isSuccessful) {
                val json = JSONObject(strJson)
                val code = json.getInt("code")
                DebugLog.d(mGlobals.TAG, "video_download_server_code = $code")
                // Server codes are mapped through ResultCode. Codes not listed fall out of the
                // when and end in IOException below.
                when (code) {
                    ResultCode.OK.responseCode -> {
                        val data = json.getJSONObject("data")
                        val videos = data.getJSONArray("videos")
                        // Only the first entry of "videos" is used; an empty array makes
                        // getJSONObject throw a JSONException.
                        val video = videos.getJSONObject(0)
                        // The thumbnail is fetched synchronously here, so the URI is emitted only
                        // after the image attempt finishes.
                        downloadImage(context,videoDownloadParameter.screenshotUrl,videoDownloadParameter.videoId,videoDownloadParameter.title)
                        return@fromCallable Uri.parse(video.optString("src").split("\\?".toRegex())[0])
                    }
                    ResultCode.NotFound.responseCode -> throw NotFound
                    ResultCode.HasNotPermission.responseCode -> throw HasNotPermission
                    ResultCode.AuthRequired.responseCode -> throw AuthRequired
                }
            } else if (response.code == 403) throw Forbidden

            throw IOException()

        }.compose(applyLogicToRetryNetworkCall(mGlobals = mGlobals, networkUtil = networkUtil))
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Runs on the main thread because of observeOn above, while the trailing
                // subscribeOn still keeps the HTTP call on io.
                startDownloadVideoTask(videoDownloadParameter.klassId, videoDownloadParameter.videoId,
                    videoDownloadParameter.title, it)
                // The emitted value is the videoId, not the URI, so callers can track the download
                // by id.
                videoDownloadParameter.videoId
            }.subscribeOn(Schedulers.io())
    }

    /**
     * Fetches the cookies endpoint and returns the captured cookies as "name=value;" pairs,
     * blocking the calling thread until done. Two cookies a=1 and b=2 give "a=1;b=2;" in HashSet
     * order.
     */
    override fun getVideoFilePath(videoId: String, forDownload: Boolean): String {
        // The Ref is shared with ReceivedInterceptor, which writes into it during execute.
        // Starting at "" makes a code-1 response with no Set-Cookie return "".
        val resultCookie = Ref.ObjectRef<String>()
        resultCookie.element = ""
        return Single.fromCallable {

            val accessToken = preferences.getString("accessToken", null)
            var url = "${mGlobals.apiBaseUrl}/api/v1/video/$videoId/cookies"
            if (forDownload) {
                url += "?dn=true"
            }

            // A timeout of 0 means no timeout in OkHttp, so a stalled server keeps this call
            // waiting.
            val newClient = OkHttpClient().newBuilder()
                .connectTimeout(0, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .writeTimeout(0, TimeUnit.SECONDS)
                .addInterceptor(ReceivedInterceptor(resultCookie)).build()

            val request: Request
            // The Authorization header is added only when a token is stored, and the token goes
            // through getUTF8Encoding first.
            if (accessToken == null) {
                request = Request.Builder()
                    .url(url)
                    .build()
            } else {
                request = Request.Builder()
                    .url(url)
                    .header("Authorization", "Bearer ${mGlobals.getUTF8Encoding(accessToken)}")
                    .build()
            }
            val response = newClient.newCall(request).execute()

            DebugLog.d(mGlobals.TAG, "video_cookies_http_code = ${response!!.code}")
            val strJson = response.body!!.string()
            DebugLog.d(mGlobals.TAG, "Video_Cookies: >  $strJson")
            if (response!!.isSuccessful) {
                val json = JSONObject(strJson)
                val code = json.getInt("code")
                DebugLog.d(mGlobals.TAG, "video_cookies_server_code = $code")
                if (code == 1) {
                    return@fromCallable resultCookie.element
                }

            } else if (response!!.code == 403) {
                throw Forbidden
            }

            // Non-1 codes and non-403 HTTP failures become IOException for the retry logic.
            throw IOException()
        }.compose(applyLogicToRetryNetworkCall(mGlobals = mGlobals, networkUtil = networkUtil))
            .subscribeOn(Schedulers.io())
            .onErrorReturn { th: Throwable? ->
                if (th is ExecutionException || th is InterruptedException) {
                    // ExecutionException and InterruptedException are swallowed and yield ""
                    // instead of a cookie string.
                    th.printStackTrace()
                    return@onErrorReturn "";
                }
                // Any other error, Forbidden included, is rethrown and comes out of blockingGet.
                throw th!!
            }
            .blockingGet()
    }

    /**
     * Returns the "data" string of the signed_url endpoint. optString gives "" when "data" is
     * missing, and server NotFound is raised as NotFound.
     */
    override fun getVideoFileName(videoId: String): Single<String> {
        return Single.fromCallable {
            val accessToken = preferences.getString("accessToken", null)
            val apiRequester = ApiRequester(context)
            val url = "${mGlobals.apiBaseUrl}/api/v1/video/$videoId/signed_url"
            val response = apiRequester.run(url, ApiRequester.GET, null, accessToken)
            if (response == null) throw IOException()

            DebugLog.d(mGlobals.TAG, "signed_url_http_code = ${response.code}")
            val strJson = response!!.body!!.string()
            DebugLog.d(mGlobals.TAG, "Signed_URL: > $strJson")
            if (response!!.isSuccessful) {
                val json = JSONObject(strJson)
                val code = json.getInt("code")
                DebugLog.d(mGlobals.TAG, "signed_url_code = $code")
                when (code) {
                    ResultCode.OK.responseCode -> {
                        return@fromCallable json.optString("data")
                    }
                    ResultCode.NotFound.responseCode -> throw NotFound
                }
            } else if (response.code == 403) throw Forbidden

            throw IOException()

        }.compose(applyLogicToRetryNetworkCall(mGlobals = mGlobals, networkUtil = networkUtil))
            .subscribeOn(Schedulers.io())
    }

    override fun clearDownloads() {
        downloadTracker.clearAll()
    }

    /**
     * A download that isDownloaded already confirms is reported as STATE_COMPLETED; otherwise the
     * tracker's current state is returned.
     */
    override fun getVideoProgress(videoId: String, videoTitle: String): Single<Int> {
        return isDownloaded(videoId, videoTitle).flatMap { isDownloaded ->
            if (isDownloaded) Single.just(Download.STATE_COMPLETED)
            else Single.just(downloadTracker.getDownloadState(videoId))
        }
    }

    /**
     * Single.just reads the percent when this method is called, not when the Single is subscribed.
     */
    override fun getDownloadPercent(videoId: String): Single<Float> {
        return Single.just(downloadTracker.getDownloadPercent(videoId))
    }

    /**
     * Records a stop position locally without any network call. The write happens when this method
     * is called, and the Single only carries the result.
     */
    override fun markVideoStopped(videoId: String, time: Int, count: String, isVideoEnd: Boolean): Single<Boolean> {
        val map = HashMap<String, String>()
        val gson = Gson()
        val histories = context.getSharedPreferences("play_histories", Context.MODE_PRIVATE)
        map["time"] = time.toString()
        // One JSON entry is stored per videoId in "play_histories", so a later stop for the same
        // video overwrites this one; an end once reached stays until the entry is synced.
        map["date"] = mGlobals.currentTime
        map["count"] = count
        // The "ended" flag is sticky: it is set if this stop reached the end or if the stored
        // entry for this video already held "ended".
        if (isVideoEnd || mGlobals.parseStringMap(histories.getString(videoId, ""))?.containsKey("ended") == true) map["ended"] = "true"

        val jsonString = gson.toJson(map)
        // commit writes synchronously and returns whether the write succeeded.
        return Single.just(histories.edit().putString(videoId, jsonString).commit())
    }

    /**
     * Sends a stored play record; time=30, count=2 and no end give "time=30&date=<date>&count=2".
     * Success requires server code 1, like updatePlayhead.
     */
    override fun savePlayTime(videoId: String, time: Int, date: String,
                                 count: String, isVideoEnd: Boolean): Single<Boolean> {
        return Single.fromCallable {
            val accessToken = preferences.getString("accessToken", null)
            val apiRequester = ApiRequester(context)
            val url = "${mGlobals.apiBaseUrl}/api/v1/video/$videoId/play"
            var params = "time=$time&date=$date&count=$count"
            if (isVideoEnd) params += "&ended=true"
            val response = apiRequester.run(url, ApiRequester.GET, params, accessToken)
            if (response == null) throw IOException()
            DebugLog.d(mGlobals.TAG, "video_play_http_code = ${response.code}")
            val strJson = response!!.body!!.string()
            DebugLog.d(mGlobals.TAG, "Video_Play: > $strJson")
            if (response!!.isSuccessful) {
                val json = JSONObject(strJson)
                val code = json.getInt("code")
                DebugLog.d(mGlobals.TAG, "video_play_server_code = $code")
                if (code == 1) return@fromCallable true
            } else if (response.code == 403) throw Forbidden

            throw IOException()

        }.compose(applyLogicToRetryNetworkCall(mGlobals = mGlobals, networkUtil = networkUtil))
            .subscribeOn(Schedulers.io())
    }

    override fun getVideoDetail(videoKey: String, keyType: VideoKeyType): Single<VideoDataDetail> {
        return Single.fromCallable {
            val accessToken = preferences.getString("accessToken", null)
            val apiRequester = ApiRequester(context)
            // ID keys go in the path and HASH keys go in a "hash" query parameter.
            val path = when (keyType) {
                VideoKeyType.ID -> "/api/v1/video/$videoKey"
                VideoKeyType.HASH -> "/api/v1/video?hash=$videoKey"
            }

            val url = "${mGlobals.apiBaseUrl}$path"
            val response = apiRequester.run(url, ApiRequester.GET, null, accessToken)
            if (response == null) throw IOException()

            DebugLog.d(mGlobals.TAG, "video_detail_http_code = ${response.code}")
            val strJson = response!!.body!!.string()
            DebugLog.d(mGlobals.TAG, "Video_Detail: > $strJson")
            if (response!!.isSuccessful) {
                val json = JSONObject(strJson)
                val code = json.getInt("code")
                DebugLog.d(mGlobals.TAG, "video_detail_server_code = $code")
                if (code == 1) {
                    val data = json.getJSONObject("data")
                    // The "data" object is turned into VideoDataDetail by KlassDetailParser.
                    return@fromCallable KlassDetailParser.INSTANCE.parse(data, context)
                }
            } else if (response.code == 403) throw Forbidden

            throw IOException()

        }.compose(applyLogicToRetryNetworkCall(mGlobals = mGlobals, networkUtil = networkUtil))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Polls every 250 ms, calling cancelDownload until it returns true, then emits true once. If
     * cancelDownload never returns true, nothing is emitted and the interval keeps running.
     */
    override fun deleteVideo(videoId: String): Single<Boolean> {
        return Observable.interval(250, TimeUnit.MILLISECONDS)
            .filter {
                downloadTracker.cancelDownload(videoId)
            }
            .take(1)
            .flatMapSingle {
                Single.just(true)
            }
            .single(true)
    }

    /**
     * The files and the klass record are removed only when a download directory is found, but the
     * tracker download is cancelled in every case. All of this runs when the method is called, not
     * on subscribe.
     */
    override fun deleteDownloadedVideo(videoId: String, videoTitle: String,
                                       klassId: String): Single<Boolean> {
        val downloadedFile = mGlobals.getDownloadedFileDir(context, videoId, videoTitle)
        if (downloadedFile != null) {
            mGlobals.deleteRecursively(downloadedFile)
            mGlobals.removeDownloadedVideo(context, klassId, videoId)
        }

        downloadTracker.cancelDownload(videoId)
        return Single.just(true)
    }

    /**
     * A download directory on disk counts as downloaded first; otherwise the answer comes from the
     * tracker.
     */
    override fun isDownloaded(videoId: String, videoTitle: String): Single<Boolean> {
        val downloadedFile = mGlobals.getDownloadedFileDir(context, videoId, videoTitle)
        return when {
            downloadedFile != null -> Single.just(true)
            else -> Single.just(downloadTracker.isDownloaded(videoId))
        }
    }

    /**
     * Same endpoint as enqueueDownload but without "dn=true", and the "src" URL keeps its query
     * string.
     */
    override fun getVideoUri(videoId: String): Single<Uri> {
        return Single.fromCallable {
            val accessToken = preferences.getString("accessToken", null)
            val apiRequester = ApiRequester(context)
            val url = "${mGlobals.apiBaseUrl}/api/v1/video/${videoId}/url"
            val response = apiRequester.run(url, ApiRequester.GET, null, accessToken)
            if (response == null) throw IOException()

            DebugLog.d(mGlobals.TAG, "video_detail_http_code = ${response.code}")
            val strJson = response!!.body!!.string()
            DebugLog.d(mGlobals.TAG, "Video_Detail: > $strJson")
            if (response!!.isSuccessful) {
                val json = JSONObject(strJson)
                val code = json.getInt("code")
                DebugLog.d(mGlobals.TAG, "video_detail_server_code = $code")
                if (code == 1) {
                    val data = json.getJSONObject("data")
                    val videos = data.getJSONArray("videos")
                    val video = videos.getJSONObject(0)
                    return@fromCallable Uri.parse(video.optString("src"))
                }
            } else if (response.code == 403) throw Forbidden

            throw IOException()

        }.compose(applyLogicToRetryNetworkCall(mGlobals = mGlobals, networkUtil = networkUtil))
            .subscribeOn(Schedulers.io())
    }

    // Collects the name=value pairs of all Set-Cookie headers into resultCookie
    class ReceivedInterceptor(val resultCookie: Ref.ObjectRef<String>) : Interceptor {
        /**
         * Added with addInterceptor, so it sees the final response that execute returns.
         */
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val newRequest = chain.request()
            val build = StringBuilder()
            val response = chain.proceed(newRequest)
            // The cookie string is built only when Set-Cookie headers exist; otherwise
            // resultCookie keeps its earlier value.
            if (!response.headers("Set-Cookie").isEmpty()) {
                // The HashSet drops duplicate header lines but does not keep their order.
                val cookies = HashSet(response.headers("Set-Cookie"))
                for (cookie in cookies) {
                    // Only the first cookie each header parses to is kept, with attributes
                    // dropped, so "sid=abc; Path=/" adds "sid=abc;".
                    build.append(HttpCookie.parse(cookie)[0].name).append("=").append(
                        HttpCookie.parse(cookie)[0].value)
                        .append(";");
                }

                resultCookie.element = build.toString()

            }
            // The response is returned unchanged, so getVideoFilePath can still read its body.
            return response
        }
    }
}
