/*
 * Fetches account details for an email by posting it to the server's send_code endpoint inside a
 * Single. The Single runs on the IO scheduler and goes through the shared network-retry
 * transformer. A successful reply with code OK and a data object becomes a UserInfoDataDetail
 * holding the masked phone number. A UserNotFound code becomes a UserNotFound error. Every other
 * outcome, including no connectivity, ends in an IOException.
 */
package com.melroren.airklass.userinfo.remote;

import android.content.Context;

import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.UserNotFound;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.userinfo.model.UserInfoDataDetail;
import com.melroren.airklass.util.DebugLog;
import com.melroren.airklass.util.ApiRequester;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class UserInfoRepositoryImpl implements UserInfoRepository {
    private final Context context;
    private final AirKlassHelper mGlobals;
    private final NetworkUtil networkUtil;

    public UserInfoRepositoryImpl(Context context, AirKlassHelper mGlobals, NetworkUtil networkUtil) {
        this.context = context;
        this.mGlobals = mGlobals;
        this.networkUtil = networkUtil;
    }

    @Override
    public Single<UserInfoDataDetail> fetchUserInfo(String email) {
        return Single
                .fromCallable(() -> {
                    String status = NetworkUtil.getConnectivityStatusString(context);
                    // When the device reports no network, the request is skipped and the callable
                    // falls through to the IOException at its end.
                    if (!Intrinsics.areEqual(status, mGlobals.NETWORK_NOT)) {
                        ApiRequester httpHandler = new ApiRequester(context);
                        String url = Intrinsics.stringPlus(mGlobals.apiBaseUrl, "/api/v1/user/send_code");
                        String params = Intrinsics.stringPlus("email=", mGlobals.getUTF8Encoding(email));

                        Response response = httpHandler.sendRequest(url, ApiRequester.POST, params, null);
                        if (response != null) {
                            DebugLog.d(mGlobals.TAG, Intrinsics.stringPlus("get_user_info_http_code = ", response.code()));
                            ResponseBody body = response.body();
                            // A missing body is treated as an empty string, which then fails the
                            // length check below.
                            String responseStr = body != null ? body.string() : null;
                            if (responseStr == null) {
                                responseStr = "";
                            }

                            DebugLog.d(mGlobals.TAG, Intrinsics.stringPlus("get_user_info: > ", responseStr));
                            if (response.isSuccessful() && responseStr.length() > 0) {
                                JSONObject jsonObj = new JSONObject(responseStr);
                                // getInt throws a JSONException when "code" is absent or not
                                // numeric, and the Single emits that as its error.
                                int code = jsonObj.getInt("code");

                                DebugLog.d(mGlobals.TAG, Intrinsics.stringPlus("get_user_info_server_code = ", code));
                                if (code == ResultCode.OK.getResponseCode()) {
                                    JSONObject data = jsonObj.optJSONObject("data");

                                    if (data != null) {
                                        // optString gives "" when the key is missing, so an absent
                                        // phone goes to the default-argument constructor below.
                                        String maskedPhoneNum = data.optString("phone_masked");
                                        if (maskedPhoneNum.length() > 0) {
                                            return new UserInfoDataDetail(maskedPhoneNum, true, email);
                                        }

                                        // Bit 0 of the mask, value 1, makes the constructor
                                        // substitute "" for the null phone, so callers get an
                                        // empty string, not null. properEmail is true on both
                                        // branches.
                                        return new UserInfoDataDetail(null, true, email, 1, null);
                                    }
                                } else if (code == ResultCode.UserNotFound.getResponseCode()) {
                                    // sneakyThrow lets the UserNotFound instance leave the
                                    // callable as it is, instead of being replaced by the
                                    // IOException below.
                                    throw sneakyThrow(UserNotFound.INSTANCE);
                                }
                            }
                        }
                    }

                    // Reached for a null response, an HTTP failure, an empty body, an OK reply
                    // without a data object, or any other server code.
                    throw new IOException();
                })
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(mGlobals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }

    // Rethrows a signal unchanged from inside a lambda that may only throw Exception.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        // The cast to E is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw so the branch ends for the
        // compiler.
        throw (E) thrown;
    }
}
