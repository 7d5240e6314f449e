/*
 * Implements the three account calls as Singles that run on the io scheduler and pass through the
 * shared network-retry transformer built from globals and networkUtil. The email check and sign-up
 * go through the Retrofit API service and turn the server's result code into a Boolean. The
 * Facebook link builds a form-encoded POST by hand with ApiRequester and parses the JSON code
 * itself; context serves only that request.
 */
package com.melroren.airklass.signup.data;

import android.content.Context;

import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ResultCode;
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
 * Sign-up calls: /api/v1/user/signup through the API service, and the Facebook link through
 * POST /api/v1/user/connect_sns.
 */
public final class SignUpRepositoryImpl implements SignUpRepository {

    private final Context context;
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;

    public SignUpRepositoryImpl(Context context, AirKlassHelper globals, NetworkUtil networkUtil) {
        this.context = context;
        this.globals = globals;
        this.networkUtil = networkUtil;
    }

    /**
     * Mask 2 keeps the argument after email at its default. Mask 60 keeps every retry argument
     * after globals and networkUtil at its default. Because map runs first, a non-OK code reaches
     * the caller as false, not as an error.
     */
    @Override
    public Single<Boolean> isUsableEmail(String email) {
        // Any code other than OK, such as DuplicateEmail, means the email cannot be used.
        return ApiService.DefaultImpls.isUsableEmail$default(RetrofitClient.getInstance().apiCall(), email, null, 2, null)
                .map(it -> it.getCode() == ResultCode.OK.getResponseCode())
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> signUp(String name, String email, String password, String birthday, String snsPersonalId) {
        // A Facebook sign-up sends its id with sns_type "facebook"; a plain one sends neither.
        boolean withFacebook = snsPersonalId != null && !snsPersonalId.isEmpty();
        // Example: a null or "" snsPersonalId sends null for both sns_type and the id, while
        // "1234" sends "facebook" and "1234". Mask 0x40 keeps the seventh argument at its default.
        return ApiService.DefaultImpls.signUp$default(RetrofitClient.getInstance().apiCall(), name, email, password, birthday,
                        withFacebook ? "facebook" : null, withFacebook ? snsPersonalId : null, null, 0x40, null)
                .map(it -> it.getCode() == ResultCode.OK.getResponseCode())
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> connectFacebook(String email, String password, String snsId) {
        // fromCallable runs the whole block again on each subscription, so every retry checks
        // connectivity and sends a fresh POST.
        return Single.fromCallable(() -> {
            String status = NetworkUtil.getConnectivityStatusString(context);
            // Being offline, a null response, a non-2xx status or an empty body all end in the
            // IOException below, which the retry transformer receives.
            if (!Objects.equals(status, globals.notConnectedType)) {
                ApiRequester requester = new ApiRequester(context);
                String url = globals.apiBaseUrl + "/api/v1/user/connect_sns";
                // Each value is URL-encoded so that an & or = in the password cannot split the
                // form.
                String params = "email=" + globals.encodeUrl(email)
                        + "&pw=" + globals.encodeUrl(password)
                        + "&sns_type=" + globals.encodeUrl("facebook")
                        + "&sns_personal_id=" + globals.encodeUrl(snsId);
                Response response = requester.sendRequest(url, ApiRequester.POST, params, null);
                if (response != null) {
                    DebugLog.d(globals.logTag, "connect_facebook_http_code = " + response.code());
                    ResponseBody body = response.body();
                    String responseStr = body != null ? body.string() : "";
                    if (response.isSuccessful() && responseStr.length() > 0) {
                        // A body without an integer code makes getInt throw JSONException, which
                        // fails the Single instead of reaching the IOException.
                        int code = new JSONObject(responseStr).getInt("code");
                        DebugLog.d(globals.logTag, "connect_facebook_server_code = " + code);
                        // Any answered code is a result; a wrong password or an unknown email
                        // emits false.
                        return code == ResultCode.OK.getResponseCode();
                    }
                }
            }
            throw new IOException();
        })
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }
}
