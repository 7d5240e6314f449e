/*
 * Supplies purchase lists from two sources. The offline path may refresh a locally stored JSON
 * list while online, restores the earlier text if that refresh throws, parses the list with
 * PurchaseParser using play-head and download lookups from this class, and appends videos found in
 * download folders. The online path requests one page from the server with kind, sort, page and
 * page size, and turns server and HTTP codes into a list or into CancelSignal, ReloadSignal or
 * IOException. That request runs through a retry transformer on the IO scheduler. Both paths read
 * the injected SharedPreferences.
 */
package com.melroren.airklass.purchased.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.R;
import com.melroren.airklass.base.CancelSignal;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ReloadSignal;
import com.melroren.airklass.purchase.content.ContentKind;
import com.melroren.airklass.purchase.content.Expirable;
import com.melroren.airklass.purchase.content.PurchasedContent;
import com.melroren.airklass.purchase.sync.PurchaseParser;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.ApiRequester;
import com.melroren.airklass.util.DebugLog;
import com.melroren.airklass.util.DownloadTracker;
import com.melroren.airklass.util.NetworkUtil;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Single;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The work of each loader lives in a private static helper that takes the instance explicitly; the
 * public methods only wrap it in Single.fromCallable, so nothing runs until subscription.
 */
public final class PurchasedRepositoryImpl implements PurchasedRepository {
    private final Context context;
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;
    /**
     * Holds the stored purchase list under "purchasedVideo" and the token under "accessToken".
     */
    private final SharedPreferences preferences;
    private final DownloadTracker downloadTracker;
    /**
     * Page size sent as the n parameter, read once from the integer resource at construction.
     */
    private final int numberOfList;

    public PurchasedRepositoryImpl(Context context, AirKlassHelper globals, NetworkUtil networkUtil, SharedPreferences preferences, DownloadTracker downloadTracker) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(globals, "globals");
        Intrinsics.checkNotNullParameter(networkUtil, "networkUtil");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(downloadTracker, "downloadTracker");
        this.context = context;
        this.globals = globals;
        this.networkUtil = networkUtil;
        this.preferences = preferences;
        this.downloadTracker = downloadTracker;
        this.numberOfList = context.getResources().getInteger(R.integer.numberOfList);
    }

    /**
     * Runs the whole offline load synchronously inside the Single: optionally refresh the stored
     * list online, read and parse it, then append videos found in download folders.
     */
    private static final List collectOfflinePurchases(PurchasedRepositoryImpl purchasedRepositoryImpl) throws JSONException {
        Intrinsics.checkNotNullParameter(purchasedRepositoryImpl, "this$0");
        // The value is kept before the refresh, because a failed isPurchased could leave
        // the stored list changed or cleared.
        final String savedPurchasedVideo = purchasedRepositoryImpl.preferences.getString("purchasedVideo", "");
        // The refresh is attempted only while the network is reported on; offline, the stored list
        // is used as it stands.
        if (purchasedRepositoryImpl.networkUtil.isNetworkOnStatus(purchasedRepositoryImpl.context)) {
            try {
                // The return value is not used; the list is read back from preferences after this
                // call.
                purchasedRepositoryImpl.globals.isPurchased(ContentKind.KLASS);
            } catch (Exception e) {
                e.printStackTrace();
                // commit writes synchronously, so the restored text is in place before it is read
                // back just below.
                purchasedRepositoryImpl.preferences.edit().putString("purchasedVideo", savedPurchasedVideo).commit();
            }
        }
        final String purchasedVideo = ExtensionsKt.emptyToNull(purchasedRepositoryImpl.preferences.getString("purchasedVideo", ""));
        DebugLog.d(purchasedRepositoryImpl.globals.logTag, Intrinsics.stringPlus("purchasedVideo: > ", purchasedVideo));
        // A null or empty value gives an empty array and so no parsed purchases; text that is not
        // a JSON array throws JSONException, which fails the Single.
        JSONArray responseArray = (purchasedVideo == null || !(purchasedVideo.length() != 0)) ? new JSONArray() : new JSONArray(purchasedVideo);
        // Adapts getSavedPlayHead2 to Function1 so the parser can ask for the play head of each
        // JSON entry; the arity, name and signature given to FunctionReferenceImpl only describe
        // the reference, while invoke calls the method directly.
        class PlayHeadLookup extends FunctionReferenceImpl implements Function1 {
            @Override
            public Object invoke(Object object) {
                return playHeadOf((JSONObject) object);
            }

            public final int playHeadOf(JSONObject object) {
                Intrinsics.checkNotNullParameter(object, "p0");
                return purchasedRepositoryImpl.getSavedPlayHead2(object);
            }

            PlayHeadLookup(PurchasedRepositoryImpl repository) {
                super(1, repository, PurchasedRepositoryImpl.class, "getSavedPlayHead", "getSavedPlayHead(Lorg/json/JSONObject;)I", 0);
            }
        }
        // Adapts getDownloadInfo2 to Function2; both arguments are cast to String, so the parser
        // must pass strings or a ClassCastException follows.
        class DownloadInfoLookup extends FunctionReferenceImpl implements Function2 {
            @Override
            public final Pair<File, Boolean> invoke(Object videoId, Object fileKey) {
                Intrinsics.checkNotNullParameter(videoId, "p0");
                Intrinsics.checkNotNullParameter(fileKey, "p1");
                return purchasedRepositoryImpl.getDownloadInfo2((String) videoId, (String) fileKey);
            }

            DownloadInfoLookup(PurchasedRepositoryImpl repository) {
                super(2, repository, PurchasedRepositoryImpl.class, "getDownloadInfo", "getDownloadInfo(Ljava/lang/String;Ljava/lang/String;)Lkotlin/Pair;", 0);
            }
        }
        // The addAll calls below need the list returned here to be mutable.
        List purchasedContents = PurchaseParser.INSTANCE.parseVideoPurchases(responseArray, new PlayHeadLookup(purchasedRepositoryImpl), new DownloadInfoLookup(purchasedRepositoryImpl));
        // Download folders are scanned only when downloads are allowed: internal storage first,
        // then the external folder when an SD card path exists. Each scan gets the stored list
        // text, or "" when there is none.
        if (purchasedRepositoryImpl.globals.isDownloadable(purchasedRepositoryImpl.context)) {
            purchasedContents.addAll(PurchaseParser.INSTANCE.scanDownloadedVideos(purchasedRepositoryImpl.context, purchasedRepositoryImpl.globals, new File(purchasedRepositoryImpl.globals.getDownloadDir(purchasedRepositoryImpl.context)), purchasedVideo == null ? "" : purchasedVideo));
            if (purchasedRepositoryImpl.globals.getSdCardPath(purchasedRepositoryImpl.context) != null) {
                purchasedContents.addAll(PurchaseParser.INSTANCE.scanDownloadedVideos(purchasedRepositoryImpl.context, purchasedRepositoryImpl.globals, new File(purchasedRepositoryImpl.globals.getExternalDownloadDir(purchasedRepositoryImpl.context)), purchasedVideo == null ? "" : purchasedVideo));
            }
        }
        return purchasedContents;
    }

    /**
     * Performs one blocking page request and maps its outcome: server code 1 returns the parsed
     * list, code 2 throws CancelSignal, HTTP 403 throws ReloadSignal, and every other case,
     * including a null response, throws IOException.
     */
    private static final List requestOnlinePurchases(PurchasedRepositoryImpl purchasedRepositoryImpl, String kind, String sort, int page) throws IOException, JSONException {
        try {
            Intrinsics.checkNotNullParameter(purchasedRepositoryImpl, "this$0");
            Intrinsics.checkNotNullParameter(kind, "$kind");
            Intrinsics.checkNotNullParameter(sort, "$sort");
            ApiRequester apiRequester = new ApiRequester(purchasedRepositoryImpl.context);
            String url = Intrinsics.stringPlus(purchasedRepositoryImpl.globals.apiBaseUrl, "/api/v1/purchased_");
            // Example: kind "a", sort "b", page 2 and a page size of 20 give k=a&s=b&p=2&n=20.
            String params = "k=" + kind + "&s=" + sort + "&p=" + page + "&n=" + purchasedRepositoryImpl.numberOfList;
            // Solo apps append their app id as sa, giving for example k=a&s=b&p=2&n=20&sa=<id>.
            if (purchasedRepositoryImpl.globals.isSoloApp(purchasedRepositoryImpl.context)) {
                params = params + "&sa=" + purchasedRepositoryImpl.globals.getSoloAppId(purchasedRepositoryImpl.context);
            }
            // Null when no token is stored; it is passed on unchanged.
            final String accessToken = purchasedRepositoryImpl.preferences.getString("accessToken", null);
            Response response = apiRequester.sendRequest(url, 1, params, accessToken);
            if (response != null) {
                DebugLog.d(purchasedRepositoryImpl.globals.logTag, Intrinsics.stringPlus("purchased_http_code = ", response.code()));
                ResponseBody body = response.body();
                Intrinsics.checkNotNull(body);
                // The body is read before the status check so that failures are logged too;
                // string() consumes the body, so it can be read only once.
                String responseStr = body.string();
                DebugLog.d(purchasedRepositoryImpl.globals.logTag, Intrinsics.stringPlus("Purchased: > ", responseStr));
                if (response.isSuccessful()) {
                    JSONObject jsonObj = new JSONObject(responseStr);
                    // getInt throws JSONException when "code" is missing or not numeric, as
                    // getJSONArray does for "data", and either exception fails the Single.
                    int code = jsonObj.getInt("code");
                    DebugLog.d(purchasedRepositoryImpl.globals.logTag, Intrinsics.stringPlus("purchased_server_code = ", code));
                    if (code == 1) {
                        JSONArray data = jsonObj.getJSONArray("data");
                        return PurchaseParser.INSTANCE.parseKlassPurchases(data);
                    } else if (code == 2) {
                        throw CancelSignal.instance;
                    }
                } else if (response.code() == 403) {
                    // Get accessToken using refreshToken
                    throw ReloadSignal.instance;
                }
            }
            // Reached when the response is null, the server code is neither 1 nor 2, or the HTTP
            // status is a failure other than 403.
            throw new IOException();
        } catch (Throwable thrown) {
            // Every throwable, including the signals above and failed null checks, leaves
            // unchanged, so downstream operators see CancelSignal, ReloadSignal or IOException as
            // their own types.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Single<List<Expirable>> loadOfflinePurchases() {
        PurchasedRepositoryImpl purchasedRepositoryImpl = this;
        // fromCallable defers collectOfflinePurchases until subscription and delivers its
        // exceptions as onError; no scheduler is set here, so it runs on the subscribing thread
        // unless the caller adds one.
        Single single = Single.fromCallable(() -> collectOfflinePurchases(purchasedRepositoryImpl));
        Intrinsics.checkNotNullExpressionValue(single, "fromCallable {\n                    // Offline\n                    val savedPurchasedVideo = preferences.getString(\"purchasedVideo\", \"\")\n                    if (networkUtil.isNetworkOnStatus(context)) {\n                        try {\n                            globals.getPurchasedVideos(PurchasedContentType.KLASS)\n                        } catch (e:Exception){\n                            e.printStackTrace()\n                            preferences.edit().putString(\"purchasedVideo\", savedPurchasedVideo).commit()\n                        }\n                    }\n\n                    val purchasedVideo = preferences.getString(\"purchasedVideo\", \"\").returnNullIfEqualsNull()\n                    DebugLog.d(globals.TAG, \"purchasedVideo: > $purchasedVideo\")\n                    val data = if (!purchasedVideo.isNullOrEmpty()) {\n                        JSONArray(purchasedVideo)\n                    } else {\n                        JSONArray()\n                    }\n                    return@fromCallable mappingToPurchasedContentsForOfflineStatus(\n                            responseArray = data,\n                            getSavedPlayHeadCallBack = ::getSavedPlayHead,\n                            downloadedDataCallBack = ::getDownloadInfo\n                    ).apply {\n                        // Get expired download videos\n                        if (globals.isDownloadable(context)) {\n                            addAll(getExpiredDownloadVideos(\n                                    context = context,\n                                    globals = globals,\n                                    rootDir = File(globals.getVideoInternalStorage(context)),\n                                    purchasedVideo = purchasedVideo ?: \"\"\n                            ))\n                            val sdCardPath = globals.getSDCardPath(context)\n                            if (sdCardPath != null) {\n                                addAll(getExpiredDownloadVideos(\n                                        context = context,\n                                        globals = globals,\n                                        rootDir = File(globals.getVideoSDCardStorage(context)),\n                                        purchasedVideo = purchasedVideo ?: \"\"\n                                ))\n                            }\n                        }\n                    }\n                }");
        return single;
    }

    @Override
    public Single<List<PurchasedContent>> fetchOnlinePurchases(String sort, String kind, int page) {
        Intrinsics.checkNotNullParameter(sort, "sort");
        Intrinsics.checkNotNullParameter(kind, "kind");
        PurchasedRepositoryImpl purchasedRepositoryImpl = this;
        // Each subscription runs the callable again, so any resubscription sends a fresh request
        // for the same page.
        Single single = Single.fromCallable(() -> requestOnlinePurchases(purchasedRepositoryImpl, kind, sort, page));
        // The retry transformer wraps the raw request, and subscribeOn(Schedulers.io()) moves the
        // blocking HTTP call onto the IO scheduler.
        Single result = single.compose(NetworkRetryKt.retryTransformer(globals, networkUtil, null, 0L, 0L, null, 60, null)).subscribeOn(Schedulers.io());
        Intrinsics.checkNotNullExpressionValue(result, "fromCallable {\n                    val httpHandler = HttpHandler(context)\n                    val url = globals.APP_HOST + \"/api/v1/purchased_\"\n                    var params = \"k=$kind&s=$sort&p=$page&n=$numberOfList\"\n                    if (globals.isSoloApp(context)) {\n                        params += \"&sa=\" + globals.soloAppId(context)\n                    }\n                    val accessToken = preferences.getString(\"accessToken\", null)\n                    val response = httpHandler.run(url, HttpHandler.GET, params, accessToken)\n                    if (response != null) {\n                        DebugLog.d(globals.TAG, \"purchased_http_code = \" + response.code)\n                        val responseStr: String = response.body!!.string()\n                        DebugLog.d(globals.TAG, \"Purchased: > $responseStr\")\n                        if (response.isSuccessful) {\n                            val jsonObj = JSONObject(responseStr)\n                            val code = jsonObj.getInt(TAG_CODE)\n                            DebugLog.d(globals.TAG, \"purchased_server_code = $code\")\n                            if (code == 1) {\n                                val data = jsonObj.getJSONArray(TAG_DATA)\n                                return@fromCallable mappingToPurchasedContentsForOnlineStatus(data)\n                            } else if (code == 2) {\n                                throw EndOfData\n                            }\n                        } else {\n                            if (response.code == 403) {\n                                // Get accessToken using refreshToken\n                                throw Forbidden\n                            }\n                        }\n                    }\n                    throw IOException()\n                }\n                .compose(applyLogicToRetryNetworkCall(globals, networkUtil))\n                .subscribeOn(Schedulers.io())");
        return result;
    }

    /**
     * Local play history wins over the server: a stored "time" is used whatever the network state,
     * and without it the server's "playhead" is used online and 0 offline. Example: stored time
     * "125" gives 125; no history while online with no "playhead" key gives 0 from optInt.
     */
    private final int getSavedPlayHead2(JSONObject object) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("play_histories", 0);
        AirKlassHelper airKlassHelper = this.globals;
        JSONObject product = object.optJSONObject("product");
        // History lives in the "play_histories" preferences, keyed by the product's "idx"; an
        // entry without a product gives a null key.
        HashMap playHistory = airKlassHelper.parseStringMap(sharedPreferences.getString(product == null ? null : product.optString("idx"), ""));
        if (playHistory == null || !playHistory.containsKey("time")) {
            return this.networkUtil.isNetworkOnStatus(this.context) ? object.optInt("playhead") : 0;
        }
        Object time = playHistory.get("time");
        Intrinsics.checkNotNull(time);
        Intrinsics.checkNotNullExpressionValue(time, "history[\"time\"]!!");
        // The stored time is text, so a value that is not an integer throws NumberFormatException.
        return Integer.parseInt((String) time);
    }

    /**
     * Returns the downloaded file, which may be null, paired with whether the video counts as
     * downloaded.
     */
    private final Pair<File, Boolean> getDownloadInfo2(String videoId, String fileKey) {
        boolean isDownloaded;
        if (this.globals.isDownloadable(this.context)) {
            boolean downloaded = false;
            File downloadedFile = this.globals.getDownloadedFileDir(this.context, videoId, fileKey);
            if (downloadedFile != null) {
                downloaded = true;
            }
            // A file found on disk counts as true. Otherwise the tracker reports whether its
            // download has completed.
            isDownloaded = !downloaded ? this.downloadTracker.isDownloaded(videoId) : downloaded;
            // Example: no file found while the tracker reports the download complete gives (null,
            // true).
            return new Pair<>(downloadedFile, isDownloaded);
        }
        // When downloads are not allowed both parts are null, not false, so callers must accept a
        // null Boolean.
        return new Pair<>(null, null);
    }

    // Rethrows any throwable, including checked ones the caller does not declare.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast does nothing at run time and the original throwable
        // propagates; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
