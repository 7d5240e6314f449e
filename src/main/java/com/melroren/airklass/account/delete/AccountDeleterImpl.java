/*
 * Signs a user out on this device: it logs out of Facebook, empties WebView cookies, removes
 * stored credentials, profile fields and settings, clears play history, resets the analytics and
 * crash-report user ids and shuts down ChannelIO. deleteAccount, which logout also uses, first
 * waits for the device token to be deleted through the repository and wipes local data only after
 * that. deleteAccountAsync skips the server step and wipes at once.
 */
package com.melroren.airklass.account.delete;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import androidx.preference.PreferenceManager;

import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melroren.airklass.devicetoken.repository.DeviceTokenRepository;
import com.melroren.airklass.feature.account.logout.api.LogoutService;
import com.dordavel.channel.plugin.android.ChannelIO;

import io.reactivex.Single;

public final class AccountDeleterImpl implements AccountDeleter, LogoutService {
    private final DeviceTokenRepository deviceDataSource;
    private final Context context;
    /**
     * Holds the account and token keys. Settings and play history live in two other preference
     * stores, which are opened from context.
     */
    private final SharedPreferences preferences;

    public AccountDeleterImpl(Context context,
                              DeviceTokenRepository deviceDataSource,
                              SharedPreferences preferences) {
        this.context = context;
        this.deviceDataSource = deviceDataSource;
        this.preferences = preferences;
    }

    private void logOutFacebook() {
        LoginManager.getInstance().logOut();
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies stay enabled after the wipe. The null callbacks mean neither removal is awaited
        // before the method returns.
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookies(null);
    }

    private boolean deletePersonalInfoAndSettings() {
        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.remove("accessToken");
        preferenceEditor.remove("refreshToken");
        preferenceEditor.remove("id");
        preferenceEditor.remove("name");
        preferenceEditor.remove("purchasedVideo");
        preferenceEditor.remove("sentDeviceToken");
        preferenceEditor.remove("deviceToken");
        preferenceEditor.remove("email");
        preferenceEditor.remove("images");
        preferenceEditor.remove("phone");
        preferenceEditor.remove("phone_verified");
        preferenceEditor.remove("badge");

        SharedPreferences.Editor settingEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        settingEditor.remove("setting_download_switch");
        settingEditor.remove("setting_push_switch");
        settingEditor.remove("setting_sd_card_switch");

        SharedPreferences playHistorySharedPreferences = context.getSharedPreferences("play_histories", Context.MODE_PRIVATE);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();

        firebaseAnalytics.setUserId(null);
        firebaseCrashlytics.setUserId("Anonymous user");

        ChannelIO.shutdown();

        // commit writes synchronously and reports success. Because of the short-circuit, if the
        // first commit fails, the settings and play-history stores are not committed and the
        // method returns false.
        return preferenceEditor.commit()
                && settingEditor.commit()
                && playHistorySharedPreferences.edit().clear().commit();
    }

    @Override
    public boolean deleteAccount() {
        logOutFacebook();
        clearCookies();
        // The local wipe runs only in doOnSuccess, so an error from the token deletion is rethrown
        // by blockingGet and stored data stays. The returned boolean is the repository's result,
        // not whether the wipe succeeded.
        return deviceDataSource
                .deleteDeviceToken()
                .doOnSuccess(aBoolean -> deletePersonalInfoAndSettings())
                .blockingGet();
    }

    @Override
    public Single<Boolean> deleteAccountAsync() {
        logOutFacebook();
        clearCookies();
        // deletePersonalInfoAndSettings runs on the calling thread as soon as this method is
        // called, not on subscription. The Single only carries its commit result.
        return Single.just(deletePersonalInfoAndSettings());
    }

    /**
     * A user-initiated logout clears the same local state as a deletion and also removes the
     * device token on the server.
     */
    @Override
    public boolean logout() {
        return deleteAccount();
    }
}
