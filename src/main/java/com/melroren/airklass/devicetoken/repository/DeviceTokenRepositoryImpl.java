/*
 * Registers and unregisters the device's push token with the server and mirrors the outcome on the
 * device. On registration the token and server badge count are saved to SharedPreferences and a
 * badge-count broadcast is sent inside the app; on unregistration the badge is reset to zero and
 * the default notification channel is removed. Both network paths build a request on the shared
 * Retrofit client, pass it through the applyLogicToRetryNetworkCall transformer and subscribe on
 * the io scheduler. getDeviceToken reads back what registration saved, and deleteDeviceToken uses
 * that value as the token to delete.
 */
package com.melroren.airklass.devicetoken.repository;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melroren.airklass.R;
import com.melroren.airklass.api.ApiService;
import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class DeviceTokenRepositoryImpl implements DeviceTokenRepository {

    private final Context context;
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;
    private final SharedPreferences preferences;

    public DeviceTokenRepositoryImpl(Context context, AirKlassHelper globals, NetworkUtil networkUtil,
                                     SharedPreferences preferences) {
        this.context = context;
        this.globals = globals;
        this.networkUtil = networkUtil;
        this.preferences = preferences;
    }

    @Override
    public Single<Boolean> registerDeviceToken(String token) {
        ApiService apiService = RetrofitClient.Companion.getInstance().apiCall();
        // sa carries the solo-app id when globals reports a solo app, and is null otherwise.
        Integer sa = globals.isSoloApp(context) ? Integer.valueOf(globals.soloAppId(context)) : null;
        // the trailing mask and marker select the default values of the remaining parameters
        return ApiService.DefaultImpls.registerDevice$default(apiService, token, sa, null, null, 12, null)
                .map(it -> {
                    // Any response code other than OK becomes an IOException; because this check
                    // sits before compose, that error reaches the applyLogicToRetryNetworkCall
                    // transformer, whereas the other repositories check the code after it.
                    if (it.getCode() != ResultCode.OK.getResponseCode()) {
                        throw new IOException();
                    }
                    // The Single emits the result of commit(), so false means the server accepted
                    // the token but it was not stored locally.
                    sendBadgeCount(it.getData().getBadge());
                    return saveDeviceTokenAndBadge(token, it.getData().getBadge());
                })
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public String getDeviceToken() {
        // Returns null until registerDeviceToken has saved a token.
        return preferences.getString("deviceToken", null);
    }

    @Override
    public Single<Boolean> deleteDeviceToken() {
        // The stored token, the connectivity check and, when offline, the Firebase deleteToken
        // call all run when this method is called, not when the returned Single is subscribed.
        String deviceToken = getDeviceToken();
        Single<Boolean> request;
        // Offline, no server request is made: only the local Firebase token is dropped and the
        // result is a fixed true.
        if (!globals.isNetworkConnected(context)) {
            FirebaseMessaging.getInstance().deleteToken();
            request = Single.just(true);
        } else {
            // Online, the response body is ignored: any successful response maps to true, and only
            // errors fail the Single.
            request = ApiService.DefaultImpls.deleteDeviceToken$default(
                            RetrofitClient.Companion.getInstance().apiCall(),
                            deviceToken,
                            globals.isSoloApp(context) ? Integer.valueOf(globals.soloAppId(context)) : null,
                            null, 4, null)
                    .map(it -> true)
                    .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null));
        }
        return request
                .doOnSuccess(success -> {
                    // Runs after either branch succeeds, resetting the shown badge to zero.
                    sendBadgeCount(0);
                    // delete notification channel
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Notification channels exist only from API 26 (O), which is why this
                        // removal is gated on it; the id is read from a string resource.
                        String channelId = context.getString(R.string.notification_channel_id_default);
                        NotificationManager notificationManager =
                                context.getSystemService(NotificationManager.class);
                        notificationManager.deleteNotificationChannel(channelId);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private boolean saveDeviceTokenAndBadge(String deviceToken, int badge) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the token with sentDeviceToken reset to false and the server-reported badge;
        // commit writes synchronously and reports success, unlike apply.
        editor.putBoolean("sentDeviceToken", false);
        editor.putString("deviceToken", deviceToken);
        editor.putInt("badge", badge);
        return editor.commit();
    }

    private void sendBadgeCount(int badge) {
        // LocalBroadcastManager delivers this only to receivers registered in this app's process;
        // it carries the count plus the package name and a main class name read from resources.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badge);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", context.getString(R.string.main_class_name));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
