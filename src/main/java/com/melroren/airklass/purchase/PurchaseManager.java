/*
 * Refreshes the stored record of purchased videos for the klasses a user has downloaded.
 * isPurchased reads the user's downloaded ids, clears the saved purchasedVideo entry, then blocks
 * while one network check per id runs on io threads, zipped into one Boolean. An OK answer is
 * merged into the shared purchasedVideo JSON array, an Expired answer removes the downloaded
 * klass, and any other outcome fails that check with an exception. The preferences object is both
 * the store and the lock for those merges.
 */
package com.melroren.airklass.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ReloadSignal;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.purchase.content.ContentKind;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.ApiRequester;
import com.melroren.airklass.util.DebugLog;
import com.melroren.airklass.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseManager implements PurchaseChecker {

    private final Context appContext;
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;
    private final SharedPreferences preferences;

    public PurchaseManager(@NotNull Context context, @NotNull AirKlassHelper globals, @NotNull NetworkUtil networkUtil,
        @NotNull SharedPreferences preferences) {
        this.appContext = context;
        this.globals = globals;
        this.networkUtil = networkUtil;
        this.preferences = preferences;
    }

    private static SingleSource<Boolean> createPurchaseCheck(@NotNull HashMap klassIdList, PurchaseManager manager,
        @NotNull ContentKind purchasedContentType) {
        final Single<Boolean> result;

        // With no downloaded ids nothing is requested and the refresh counts as successful.
        if (!(klassIdList.isEmpty())) {
            final Iterable<String> klassIds = klassIdList.keySet();
            final Collection<Single<Boolean>> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(klassIds, 10));

            final Iterator<String> iterator = klassIds.iterator();

            // Save purchase data if they exist
            while (iterator.hasNext()) {
                final String klassId = iterator.next();
                // Each Single is only built here; no request starts until the zip below is
                // subscribed.
                destination.add(manager.savePurchasedContentsInfo2(purchasedContentType, klassId));
            }

            // Zip emits once every check has succeeded, and the first error from any check ends
            // the result with that error. The logging step runs on either outcome and reads back
            // the stored value rather than its arguments.
            result = Single.zip(destination, PurchaseManager::toBooleanResult)
                .doOnEvent((success, error) -> { logPurchasedResult(manager, success, error); });
        } else {
            result = Single.just(true);
        }

        return result;
    }

    private static Boolean toBooleanResult(@NotNull Object[] resultArray) {
        // Only the first element decides: [true, true] gives true, ["x"] gives false, an empty
        // array gives true. requestPurchasedVideos only returns true or throws, so a successful
        // zip carries true.
        final boolean isValid = resultArray.length > 0 ? (resultArray[0] instanceof Boolean ? (Boolean)resultArray[0] : false) : true;

        return isValid;
    }

    private static void logPurchasedResult(PurchaseManager manager, Boolean result, Throwable error) {
        String purchasedVideo = manager.preferences.getString("purchasedVideo", "");
        if (purchasedVideo == null || purchasedVideo.length() == 0) {
            DebugLog.d(manager.globals.logTag, "purchased video result is empty");
        } else {
            DebugLog.d(manager.globals.logTag, "purchased video result = " + purchasedVideo);
        }
    }

    /**
     * Get purchased videos and save it in preferences file
     */
    @NotNull
    private static Boolean requestPurchasedVideos(
        PurchaseManager manager,
        @NotNull ContentKind purchasedContentType,
        @NotNull String contentId
    ) throws IOException, JSONException {
        final ApiRequester requester = new ApiRequester(manager.appContext);
        String url = manager.globals.apiBaseUrl + "/" + "api/v1/purchased_videos_";
        // For KLASS with id 42 the params become k=42, for VIDEO v=42; they are sent apart from
        // the path built above.
        String params = "";
        switch(purchasedContentType) {
            case KLASS:
                params = params + "k=" + contentId;
                break;
            case VIDEO:
                params = params + "v=" + contentId;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        final String accessToken = manager.preferences.getString("accessToken", (String)null);
        final Response response = requester.sendRequest(url, 1, params, accessToken);

        if (response != null) {
            DebugLog.d(manager.globals.logTag, "get purchased video task klass id = " + contentId);
            DebugLog.d(manager.globals.logTag, "purchased_video_http_code = " + response.code());
            final ResponseBody body = response.body();
            // The body is read in full once; the log line and the JSON parsing below both use this
            // copy.
            final String responseStr = body.string();
            DebugLog.d(manager.globals.logTag, "Purchased_Video: > " + responseStr);
            // JSON is parsed only for a successful status; a 403 raises ReloadSignal instead, and
            // any other status ends in the IOException below.
            if (response.isSuccessful()) {
                final JSONObject jsonObj = new JSONObject(responseStr);
                final int code = jsonObj.getInt("code");
                DebugLog.d(manager.globals.logTag, "purchased_video_code = " + code);
                // On OK the new data is appended to whatever earlier checks in the same refresh
                // stored, then written back as one array. The checks run on their own io threads,
                // so the read, append and write are one step under the preferences' lock (apply
                // writes the value in memory before it returns): none drops another's answer.
                if (code == ResultCode.OK.getCode()) {
                    final String data = jsonObj.getString("data");
                    synchronized (manager.preferences) {
                        final String purchasedVideo = manager.preferences.getString( "purchasedVideo", "");
                        final JSONArray resultArray;
                        if (purchasedVideo != null && purchasedVideo.length() != 0) {
                            // If users download videos from multiple klasses
                            resultArray = new JSONArray(purchasedVideo);
                            manager.globals.appendJsonArray(resultArray, new JSONArray(data));
                        } else {
                            resultArray = new JSONArray(data);
                        }

                        SharedPreferences.Editor editor = manager.preferences.edit();
                        editor.putString("purchasedVideo", resultArray.toString());
                        editor.apply();
                    }
                    return true;
                }

                // An Expired code drops the downloaded klass and still counts as success, so one
                // expired klass does not fail the whole zip.
                if (code == ResultCode.Expired.getCode()) {
                    manager.globals.removeDownloadedKlass(manager.appContext, contentId);
                    return true;
                }

            } else if (response.code() == 403) {
                // sneakyThrow never returns; the throw keyword only lets the compiler see this
                // branch as ending, so ReloadSignal leaves without being declared.
                throw sneakyThrow(ReloadSignal.INSTANCE);
            }
        }

        // Reached for a null response, a successful reply whose code is neither OK nor Expired, or
        // a failed status other than 403; this fails the check's Single.
        throw new IOException();
    }


    @Override
    public boolean isPurchased(@NotNull ContentKind purchasedContentType) {

        final String userId = preferences.getString("id", null);
        boolean isValid = false;

        // Only KLASS is checked; for VIDEO, or when the user has no stored download entry, the
        // method returns false without any request.
        if(purchasedContentType == ContentKind.KLASS){
            final String downloadedVideoKlassId = appContext
                .getSharedPreferences("downloaded_video",Context.MODE_PRIVATE)
                .getString(userId, null);
            if(downloadedVideoKlassId != null) {
                final HashMap klassIdList = globals.parseDownloadedVideoMap(downloadedVideoKlassId);
                // Reset data everytime before saving
                SharedPreferences.Editor editor = preferences.edit();
                // Clearing first makes this refresh's checks start from an empty value; apply
                // updates the in-memory copy at once, so their reads never see the previous
                // refresh's array.
                editor.remove("purchasedVideo");
                editor.apply();

                DebugLog.d(this.globals.logTag, "klass / video id has stored : " + (new Gson()).toJson(klassIdList));

                // defer builds the checks only on subscription, and blockingGet holds the calling
                // thread until the zipped result arrives, rethrowing an error from any check.
                final Boolean purchaseCheckResult = Single.defer(() -> createPurchaseCheck(klassIdList, this, purchasedContentType)).blockingGet();

                isValid = purchaseCheckResult;
            }
        }

        return isValid;
    }

    @NotNull
    public Single<Boolean> savePurchasedContentsInfo2(
        @NotNull ContentKind purchasedContentType,
        @NotNull String contentId
    ) {

        // The request runs only when subscribed; subscribeOn moves it, with the retry transformer
        // applied, onto an io thread.
        final Single single = Single.fromCallable(() -> requestPurchasedVideos(this, purchasedContentType, contentId))
            .compose(NetworkRetryKt.retryTransformer( this.globals, this.networkUtil, null, 0L, 0L, null, 60, null)).subscribeOn( Schedulers.io());

        return single;
    }

    // Throws any throwable without declaring it, as Kotlin does
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the throwable is thrown unchanged; at the
        // call site T is inferred as RuntimeException.
        throw (T) thrown;
    }
}
