/*
 * Sends the case through ApiRequester's multipart upload and turns the server's JSON code into the
 * Single's result, on the io scheduler behind the shared network-retry transformer. preferences
 * supplies the access token, context serves the connectivity check and the requester, and mGlobals
 * gives the base URL, log tag and offline marker.
 */
package com.melroren.airklass.support.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.melroren.airklass.base.AuthRequired;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.NotFound;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.ApiRequester;
import com.melroren.airklass.util.DebugLog;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Uploads the case as a multipart form to POST /api/v1/support_case, the images as
 * tempImageName0, tempImageName1, ...; the stored access token identifies the user.
 */
public final class SupportCaseRepositoryImpl implements SupportCaseRepository {

    private final Context context;
    private final AirKlassHelper mGlobals;
    private final NetworkUtil networkUtil;
    private final SharedPreferences preferences;

    public SupportCaseRepositoryImpl(Context context, AirKlassHelper mGlobals, NetworkUtil networkUtil,
                                     SharedPreferences preferences) {
        this.context = context;
        this.mGlobals = mGlobals;
        this.networkUtil = networkUtil;
        this.preferences = preferences;
    }

    @Override
    public Single<Boolean> sendSupportCase(HashMap<String, String> params, ArrayList<Uri> imageUris) {
        // defer lets the block return Single.error for known server codes, while a thrown
        // IOException also becomes an error. It reruns per subscription, so a retry rereads the
        // token and uploads every image again.
        return Single.defer(() -> {
            String status = NetworkUtil.getConnectivityStatusString(context);
            if (!Objects.equals(status, mGlobals.notConnectedType)) {
                ApiRequester requester = new ApiRequester(context);
                String url = mGlobals.apiBaseUrl + "/api/v1/support_case";
                Response response = requester.uploadImages(context, url, params, imageUris,
                        preferences.getString("accessToken", ""));
                if (response != null) {
                    DebugLog.d(mGlobals.logTag, "send_support_case_http_code = " + response.code());
                    ResponseBody body = response.body();
                    String responseStr = body != null ? body.string() : "";
                    // Being offline, no response, a non-2xx status or an empty body all reach the
                    // IOException at the end.
                    if (response.isSuccessful() && responseStr.length() > 0) {
                        // A body lacking an integer code fails with JSONException from getInt.
                        int code = new JSONObject(responseStr).getInt("code");
                        DebugLog.d(mGlobals.logTag, "send_support_case_server_code = " + code);
                        // Example: the AuthRequired code fails with AuthRequired and the NotFound
                        // code fails with NotFound. OK emits true, and any other code emits false.
                        if (code == ResultCode.AuthRequired.getResponseCode()) {
                            return Single.error(AuthRequired.INSTANCE);
                        } else if (code == ResultCode.NotFound.getResponseCode()) {
                            return Single.error(NotFound.INSTANCE);
                        }
                        return Single.just(code == ResultCode.OK.getResponseCode());
                    }
                }
            }
            throw new IOException();
        })
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(mGlobals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }
}
