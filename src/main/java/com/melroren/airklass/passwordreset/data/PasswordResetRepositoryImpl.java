/*
 * Sends one form-encoded POST per attempt and turns the reply into a Boolean, an expiry error or
 * an IOException. The whole attempt sits inside Single.defer, so every subscription checks
 * connectivity and sends the request again, including each resubscription by the retry policy. The
 * work runs on the IO scheduler.
 */
package com.melroren.airklass.passwordreset.data;

import android.content.Context;

import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.SignalStopException;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.ApiRequester;
import com.melroren.airklass.util.DebugLog;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;
import java.util.Objects;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * POST /api/v1/user/reset_password with the email, the token from /api/v1/user/verify_code and the
 * new password.
 */
public final class PasswordResetRepositoryImpl implements PasswordResetRepository {

    private final Context context;
    private final AirKlassHelper mGlobals;
    private final NetworkUtil networkUtil;

    public PasswordResetRepositoryImpl(Context context, AirKlassHelper mGlobals, NetworkUtil networkUtil) {
        this.context = context;
        this.mGlobals = mGlobals;
        this.networkUtil = networkUtil;
    }

    @Override
    public Single<Boolean> resetPassword(String token, String email, String password) {
        return Single.defer(() -> {
            String status = NetworkUtil.getConnectivityStatusString(context);
            // When offline no request is sent, and control falls through to the IOException at the
            // end, which then passes through the retry policy.
            if (!Objects.equals(status, mGlobals.notConnectedType)) {
                ApiRequester requester = new ApiRequester(context);
                String url = mGlobals.apiBaseUrl + "/api/v1/user/reset_password";
                String params = "email=" + mGlobals.encodeUrl(email)
                        + "&token=" + mGlobals.encodeUrl(token)
                        + "&pw=" + mGlobals.encodeUrl(password);
                Response response = requester.sendRequest(url, ApiRequester.POST, params, null);
                if (response != null) {
                    DebugLog.d(mGlobals.logTag, "reset_password_http_code = " + response.code());
                    ResponseBody body = response.body();
                    // A missing body counts as empty; like a failed HTTP status, it ends at the
                    // IOException below.
                    String responseStr = body != null ? body.string() : "";
                    if (response.isSuccessful() && responseStr.length() > 0) {
                        // A body that is not JSON, or has no integer code, makes JSONObject throw,
                        // and the Single fails with that exception instead of an IOException.
                        int code = new JSONObject(responseStr).getInt("code");
                        DebugLog.d(mGlobals.logTag, "reset_password_server_code = " + code);
                        if (code == ResultCode.OK.getResponseCode()) {
                            return Single.just(true);
                        } else if (code == ResultCode.TimeOut.getResponseCode()) {
                            // The token from the verification step has expired.
                            return Single.error(SignalStopException.instance);
                        }
                        // Any other server code is emitted as the value false, not as an error.
                        return Single.just(false);
                    }
                }
            }
            // Reached when offline, when no response came back, or when the HTTP status or the
            // body could not be used.
            throw new IOException();
        })
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(mGlobals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }
}
