/*
 * Implements both verification calls as Singles that post a form to the server, parse the JSON
 * reply and map its result code. Each runs on the IO scheduler through the shared network-retry
 * transformer. sendVerificationCode posts email and method to send_code and returns the code's
 * timer. verifyCode posts email, a fixed chk value and the entered code to verify_code and returns
 * a token. No connectivity, HTTP failures, empty bodies and unmapped codes all end in an
 * IOException. verifyCode also reports an invalid code as a value and a timeout as a TimeOut
 * error.
 */
package com.melroren.airklass.verification.remote;

import android.content.Context;

import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.TimeOut;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.DebugLog;
import com.melroren.airklass.util.ApiRequester;
import com.melroren.airklass.util.NetworkUtil;
import com.melroren.airklass.verification.data.PasswordVerificationCodeDataDetail;
import com.melroren.airklass.verification.data.SendVerificationCodeDataDetail;

import java.io.IOException;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class VerificationRemoteSourceImpl implements VerificationRemoteSource {
    private final Context context;
    private final AirKlassHelper mGlobals;
    private final NetworkUtil networkUtil;

    public VerificationRemoteSourceImpl(Context context, AirKlassHelper mGlobals, NetworkUtil networkUtil) {
        this.context = context;
        this.mGlobals = mGlobals;
        this.networkUtil = networkUtil;
    }

    @Override
    public Single<SendVerificationCodeDataDetail> sendVerificationCode(String email, String method) {
        return Single
                .fromCallable(() -> {
                    String status = NetworkUtil.getConnectivityStatusString(context);
                    // Offline devices skip the request and reach the IOException at the end of the
                    // callable.
                    if (!Intrinsics.areEqual(status, mGlobals.NETWORK_NOT)) {
                        ApiRequester httpHandler = new ApiRequester(context);
                        String url = Intrinsics.stringPlus(mGlobals.apiBaseUrl, "/api/v1/user/send_code");
                        String params = "" +
                                "email=" + mGlobals.getUTF8Encoding(email) +
                                "&method=" + mGlobals.getUTF8Encoding(method);

                        Response response = httpHandler.sendRequest(url, ApiRequester.POST, params, null);
                        if (response != null) {
                            DebugLog.d(mGlobals.TAG, Intrinsics.stringPlus("send_verification_code_to_user_http_code = ", response.code()));
                            ResponseBody body = response.body();
                            String responseStr = body != null ? body.string() : null;
                            // A null body becomes "", so the length check below rejects it without
                            // a separate null test.
                            if (responseStr == null) {
                                responseStr = "";
                            }

                            DebugLog.d(mGlobals.TAG, Intrinsics.stringPlus("send_verification_code_to_user: > ", responseStr));
                            if (response.isSuccessful() && responseStr.length() > 0) {
                                JSONObject jsonObj = new JSONObject(responseStr);
                                // A missing or non-numeric "code" makes getInt throw a
                                // JSONException, which becomes the Single's error.
                                int code = jsonObj.getInt("code");

                                DebugLog.d(mGlobals.TAG, Intrinsics.stringPlus("send_verification_code_to_user_server_code = ", code));
                                if (code == ResultCode.OK.getResponseCode()) {
                                    JSONObject data = jsonObj.optJSONObject("data");

                                    if (data != null) {
                                        // optInt gives 0 when "timer" is absent or not a number,
                                        // so a reply without a timer still succeeds with a total
                                        // time of 0.
                                        int totalTime = data.optInt("timer");
                                        return new SendVerificationCodeDataDetail(true, totalTime);
                                    }
                                }
                            }
                        }
                    }

                    // Reached by every path that does not return: offline, null response, HTTP
                    // error, empty body, a code other than OK, or OK without a data object.
                    throw new IOException();
                })
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(mGlobals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<PasswordVerificationCodeDataDetail> verifyCode(String email, String verificationCode) {
        return Single
            .fromCallable(() -> {
                String status = NetworkUtil.getConnectivityStatusString(context);
                if (!Intrinsics.areEqual(status, mGlobals.NETWORK_NOT)) {
                    ApiRequester httpHandler = new ApiRequester(context);
                    String url = Intrinsics.stringPlus(mGlobals.apiBaseUrl, "/api/v1/user/verify_code");
                    // The chk field always carries the literal "check", whatever the inputs are.
                    String params = "" +
                            "email=" + mGlobals.getUTF8Encoding(email) +
                            "&chk=" + mGlobals.getUTF8Encoding("check") +
                            "&code=" + mGlobals.getUTF8Encoding(verificationCode);

                    Response response = httpHandler.sendRequest(url, ApiRequester.POST, params, null);
                    if (response != null) {
                        DebugLog.d(mGlobals.TAG, Intrinsics.stringPlus("send_verification_code_to_server_http_code = ", response.code()));
                        ResponseBody body = response.body();
                        String responseStr = body != null ? body.string() : null;
                        if (responseStr == null) {
                            responseStr = "";
                        }

                        DebugLog.d(mGlobals.TAG, Intrinsics.stringPlus("send_verification_code_to_server: > ", responseStr));
                        if (response.isSuccessful() && responseStr.length() > 0) {
                            JSONObject jsonObj = new JSONObject(responseStr);
                            int code = jsonObj.getInt("code");

                            DebugLog.d(mGlobals.TAG, Intrinsics.stringPlus("send_verification_code_to_server_server_code = ", code));
                            if (code == ResultCode.OK.getResponseCode()) {
                                JSONObject data = jsonObj.optJSONObject("data");
                                if (data != null) {
                                    // optString returns "" rather than null when "token" is
                                    // missing, so a success reply without a token still yields a
                                    // detail marked true.
                                    String token = data.optString("token");
                                    return new PasswordVerificationCodeDataDetail(true, token);
                                }
                            } else if (code == ResultCode.InvalidCode.getResponseCode()) {
                                // An invalid code is emitted as a normal success value with the
                                // flag false, so subscribers see it in onSuccess, not onError. The
                                // trailing mask and marker select the Kotlin default-argument
                                // constructor.
                                return new PasswordVerificationCodeDataDetail(false, null, 2, null);
                            } else if (code == ResultCode.TimeOut.getResponseCode()) {
                                // A timeout code leaves as the TimeOut singleton itself, through
                                // sneakyThrow, so callers can match it by identity or type.
                                throw sneakyThrow(TimeOut.INSTANCE);
                            }
                        }
                    }
                }

                // Also reached when an OK reply has no data object, or when the server returns a
                // code that none of the branches above handles.
                throw new IOException();
            })
            .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(mGlobals, networkUtil, null, 0L, 0L, null, 60, null))
            .subscribeOn(Schedulers.io());
    }

    // Rethrows a signal unchanged from inside a lambda that may only throw Exception.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        // The cast to E is erased, so thrown leaves unchanged. The RuntimeException return type
        // exists only so call sites can write throw.
        throw (E) thrown;
    }
}
