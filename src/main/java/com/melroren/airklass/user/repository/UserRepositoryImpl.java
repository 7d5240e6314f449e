/*
 * Loads the profile over HTTP in a deferred Single on the io scheduler. Every subscription and
 * every retry therefore re-checks connectivity and re-reads the access token before calling
 * ApiRequester. ProfileMapper parses a good answer, which is written to preferences with a
 * synchronous commit and only then emitted, so getSavedUserData already returns it when the Single
 * succeeds. Every other outcome becomes an error for the retry transformer. getSavedUserData
 * rebuilds a UserDataDetail from the same keys, and the badge count is kept beside them.
 */
package com.melroren.airklass.user.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ReloadSignal;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.user.model.UserDataDetail;
import com.melroren.airklass.user.profile.ProfileMapper;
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
 * Reads the profile from GET /api/v1/user/profile with the stored access token and keeps it in the
 * "user_info" preferences under id, name, email, images, phone and phone_verified.
 */
public final class UserRepositoryImpl implements UserRepository {

    private final Context context;
    private final AirKlassHelper mGlobals;
    private final NetworkUtil networkUtil;
    private final SharedPreferences preferences;

    public UserRepositoryImpl(Context context, AirKlassHelper mGlobals, NetworkUtil networkUtil,
                              SharedPreferences preferences) {
        this.context = context;
        this.mGlobals = mGlobals;
        this.networkUtil = networkUtil;
        this.preferences = preferences;
    }

    @Override
    public Single<UserDataDetail> loadUserData() {
        // A 403 asks the retry transformer to refresh the access token and run the request again.
        return Single.defer(() -> {
            String status = NetworkUtil.getConnectivityStatusString(context);
            if (!Objects.equals(status, mGlobals.notConnectedType)) {
                ApiRequester requester = new ApiRequester(context);
                String url = mGlobals.apiBaseUrl + "/api/v1/user/profile";
                // An empty token is sent when none is stored.
                Response response = requester.sendRequest(url, ApiRequester.GET, null,
                        preferences.getString("accessToken", ""));
                if (response != null) {
                    DebugLog.d(mGlobals.logTag, "get_user_profile_http_code = " + response.code());
                    ResponseBody body = response.body();
                    // The body is read once into a string. An absent body counts as empty and ends
                    // in the IOException below.
                    String responseStr = body != null ? body.string() : "";
                    if (response.isSuccessful() && responseStr.length() > 0) {
                        // Malformed JSON or a missing "code" throws JSONException here, which also
                        // ends the Single with an error for the retry transformer.
                        JSONObject jsonObj = new JSONObject(responseStr);
                        int code = jsonObj.getInt("code");
                        JSONObject data = jsonObj.optJSONObject("data");
                        // Example: a 200 with code OK but no "data" object is not saved, and falls
                        // through to the IOException.
                        if (code == ResultCode.OK.getResponseCode() && data != null) {
                            UserDataDetail user = ProfileMapper.INSTANCE.parseProfile(data);
                            saveUserData(user);
                            return Single.just(user);
                        }
                    } else if (response.code() == 403) {
                        return Single.error(ReloadSignal.instance);
                    }
                }
            }
            // Offline, no response, a failed status or a non-OK code: a network failure for the
            // retry transformer.
            throw new IOException();
        })
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(mGlobals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public UserDataDetail getSavedUserData() {
        String id = preferences.getString("id", null);
        // The "id" key alone decides whether a profile is stored. The other fields fall back to
        // empty strings.
        if (id == null) {
            return null;
        }
        return new UserDataDetail(id,
                preferences.getString("name", ""),
                preferences.getString("email", ""),
                preferences.getString("images", ""),
                preferences.getString("phone", ""),
                preferences.getString("phone_verified", ""),
                null);
    }

    @Override
    public int getBadge() {
        return preferences.getInt("badge", 0);
    }

    @Override
    public void setBadge(int badge) {
        preferences.edit().putInt("badge", badge).apply();
    }

    private void saveUserData(UserDataDetail user) {
        // Unlike apply in setBadge, commit writes before it returns, so the profile is stored
        // before loadUserData emits it. A null value removes its key, so a profile parsed without
        // an id reads back as no profile.
        preferences.edit()
                .putString("id", user.getId())
                .putString("name", user.getName())
                .putString("email", user.getEmail())
                .putString("images", user.getAvatar())
                .putString("phone", user.getMobileNumber())
                .putString("phone_verified", user.getCountryCode())
                .commit();
    }
}
