/*
 * Gathers app-wide helpers for activities and fragments: confirmation dialogs for login, logout,
 * purchase and deletion, offline retry wiring, refresh-token exchange, a per-user record of
 * downloaded videos, lookup of download folders, booting the chat plugin, uploading stored play
 * histories, and text formatting for dates, durations, prices and file sizes. One lazily created
 * instance is handed out by getInstance, so the public refresh flags and string fields on it are
 * shared by every caller. Most methods cast the Context they receive to Activity, and some to
 * BaseActivity or AppCompatActivity, so callers must pass an activity of that kind. Several dialog
 * handlers merge the supplied extras into the supplied intent, set it as the activity result,
 * start it and then finish the current activity. Logout, logging, purchase, purchase-check and
 * token services are resolved from Koin each time they are needed. The members at the end forward
 * to earlier members under other names.
 */
package com.melroren.airklass.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melroren.airklass.AirKlassApplication;
import com.melroren.airklass.R;
import com.melroren.airklass.base.BaseActivity;
import com.melroren.airklass.base.SignalResetException;
import com.melroren.airklass.feature.account.logout.api.LogoutService;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.auth.model.ResponseForRefreshToken;
import com.melroren.airklass.user.model.UserDataDetail;
import com.melroren.airklass.purchase.content.ContentKind;
import com.melroren.airklass.klass.horizontal.model.KlassCardDetail;
import com.melroren.airklass.video.download.api.VideoDownloadRepository;
import com.melroren.airklass.log.api.LogService;
import com.melroren.airklass.purchase.receipt.PurchaseReceiptService;
import com.melroren.airklass.purchase.result.ResponseDataPurchaseUsingCredit;
import com.melroren.airklass.purchase.PurchaseChecker;
import com.melroren.airklass.ui.login.LoginActivity;
import com.melroren.airklass.util.ApiRequester;
import com.melroren.airklass.util.DebugLog;
import com.melroren.airklass.util.EventBus;
import com.melroren.airklass.util.NetworkUtil;
import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.open.config.BootConfig;
import com.dordavel.channel.plugin.android.open.model.Profile;

import java.util.TimeZone;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Single;

import kotlin.Lazy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirKlassHelper {

    /**
     * Shared instance, filled on the first getInstance call and returned unchanged after that.
     */
    private static AirKlassHelper instance = null;
    
    /**
     * True while refreshAccessToken is running, so another call made during that time returns
     * without sending a second request.
     */
    public boolean refreshing = false;
    /**
     * Counts refresh requests sent since the last successful one. The guard in refreshAccessToken
     * accepts values 0 through 19, so at most 20 requests go out between successes; at 20 every
     * later call does nothing until a success resets the count.
     */
    public int refreshAttempts = 0;
    
    public String logTag = "LearnHub";
    public String wifiNetworkType = "WIFI";
    public String dataNetworkType = "DATA";
    /**
     * Marker compared with the result of NetworkUtil.getConnectionType to detect that no
     * connection is available.
     */
    public String notConnectedType = "NOT";

    // The same values under the names the callers use.
    public String TAG = logTag;
    public String tag = logTag;
    public String NETWORK_NOT = notConnectedType;

    /**
     * Base for the token endpoint used by refreshAccessToken.
     */
    public String apiBaseUrl = "https://app.learnhub.example";
    /**
     * Put in front of relative URLs by buildUrl.
     */
    public String webBaseUrl = "https://learnhub.example";
    
    public String clientId = "YOUR_CLIENT_ID";
    public String clientSecret = "YOUR_CLIENT_SECRET";

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private AirKlassHelper() {
    }

    // Instance Method
    public static AirKlassHelper getInstance() {
        // The object is made on the first call, and every later call returns that same object.
        if(instance == null) {
            instance = new AirKlassHelper();
        }
        return instance;
    }

    public String getLanguage(Context context) {
        // Returns the language code of the context's current locale, for example "ko". isKorean
        // compares against this value.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The LogoutService is looked up from Koin at call time. onLogoutConfirmed calls this before
     * it starts the next screen.
     */
    public void clearSession() {
        ((LogoutService) org.koin.java.KoinJavaComponent.inject(LogoutService.class).getValue()).logout();
    }

    public boolean isWideScreen(Context context) {
        // Compares the display width in pixels with 480dp converted to pixels. At density 2.0 the
        // threshold is 960 px, so a 1080 px wide display counts as wide.
        return getScreenWidth(context) >= dpToPx(context, 480);
    }

    /**
     * When the activity is already finishing, no dialog is built and nothing is logged.
     */
    public void showPurchaseErrorDialog(final Context context, final String exception, boolean forEBK, final Intent intent, final Bundle bundle) {
        // Display modal dialog for purchase validation
        if(!((Activity)context).isFinishing()) {
            // Sends the exception text to the server log, tagged with the context's class name,
            // before the dialog appears.
            logEvent("errorPurchaseDialog : " + exception, context);

            AlertDialog.Builder inquiryAlert = new AlertDialog.Builder(context);
            inquiryAlert.setTitle(R.string.purchased_error_title);

            inquiryAlert.setMessage(R.string.purchased_error_message);

            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                // If forEBK is false, OK only closes the dialog. If it is true, the bundle is
                // merged into the intent, the intent is set as the result and started, and the
                // current activity finishes.
                if(forEBK) {
                    if(bundle != null) {
                        intent.putExtras(bundle);
                    }
                    ((Activity)context).setResult(Activity.RESULT_OK, intent);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            };

            // Back and outside taps cannot close the dialog, so pressing OK is the only way out,
            // and that always runs the listener.
            inquiryAlert.setCancelable(false);
            inquiryAlert.setPositiveButton(R.string.action_ok, dialogClickListener);
            inquiryAlert.show();
        }
    }

    /**
     * Shows a title and a message given as resource ids, with an OK button that only closes the
     * dialog. Nothing happens if the activity is finishing.
     */
    public void showAlertDialog(final Context context, final int title, final int message) {
        if(!((Activity)context).isFinishing()) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setTitle(title);
            alert.setMessage(message);

            alert.setPositiveButton(R.string.action_ok, (dialog, which) -> {});
            alert.show();
        }
    }

    public void updateBadgeCount(Context context, int count) {
        // Carries the count, the package name and the class name from R.string.main_class_name. It
        // is sent through LocalBroadcastManager, so only receivers registered in this process get
        // it.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", context.getString(R.string.main_class_name));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }   

    /**
     * If the device is offline when this is called, the progress view is hidden and the message
     * view is shown on the UI thread. The retry button is wired in every case, and each click
     * checks the connection again before it replaces the fragment.
     */
    public void bindFragmentButton(Context context, int container, Fragment fragment, View mProgressView, RelativeLayout mMessageView, Button mRetry) {
        final String networkType = NetworkUtil.getConnectionType(context);
        // A null connection type is not treated as offline here, so the offline view appears only
        // for the explicit not-connected marker.
        if(networkType != null && networkType.equals(notConnectedType)) {
            ((Activity) context).runOnUiThread(() -> {
                // Show the offline message
                mProgressView.setVisibility(View.GONE);
                mMessageView.setVisibility(View.VISIBLE);
            });
        }

        // Each click calls replaceFragmentIfLoggedIn, which does nothing while the device is still
        // offline.
        mRetry.setOnClickListener(v -> replaceFragmentIfLoggedIn(context, container, fragment, v));
    }

    /**
     * Same offline handling as bindFragmentButton. Here the retry click goes to startIfLoggedIn,
     * which starts the intent with the extras and finishes the activity once a connection exists.
     */
    public void bindLoginButton(Context context, Intent intent, View mProgressView, RelativeLayout mMessageView, Button mRetry, Bundle extras) {
        final String networkType = NetworkUtil.getConnectionType(context);
        if(networkType != null && networkType.equals(notConnectedType)) {
            ((Activity) context).runOnUiThread(() -> {
                // Show the offline message
                mProgressView.setVisibility(View.GONE);
                mMessageView.setVisibility(View.VISIBLE);
            });
        }

        mRetry.setOnClickListener(v -> startIfLoggedIn(context, extras, intent, v));
    }
    /**
     * Form-encodes with UTF-8: a space becomes "+" and "&" becomes "%26". refreshAccessToken uses
     * it for each value in the request body.
     */
    public String encodeUrl(String rawUrl) throws UnsupportedEncodingException {
        return URLEncoder.encode(rawUrl, "utf-8");
    }

    /**
     * Reverses encodeUrl, so "+" turns back into a space.
     */
    public String decodeUrl(String rawUrl) throws UnsupportedEncodingException {
        return URLDecoder.decode(rawUrl, "utf-8");
    }

    /**
     * Example: "/klass?id=3" with query "tab=1" has no scheme and no authority, so webBaseUrl is
     * put in front. Because it already has a parameter, the result is webBaseUrl +
     * "/klass?id=3&tab=1". The query is added exactly as given, so it must already be encoded.
     */
    public String buildUrl(String url, String query) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        // Parameter names are read from the URL as passed in. Putting the host in front does not
        // change them.
        Set<String> queryParameterNames = uri.getQueryParameterNames();

        // Relative paths get the web host in front
        if (scheme == null && authority == null) {
            url = webBaseUrl + url;
        }

        if (query != null) {
            // With no existing parameters the query starts with "?". Otherwise it is joined with
            // "&".
            if (queryParameterNames.size() == 0) {
                url = url + "?" + query;
            } else {
                url = url + "&" + query;
            }
        }

        return url;
    }

    /**
     * Exchanges the stored refresh token for a new token pair at the token endpoint and writes
     * both to user_info. The Response returned by ApiRequester is used within this same call.
     * Failures are printed and swallowed, so the caller gets no return value and no exception.
     */
    public void refreshAccessToken(Context context, String refreshToken) {
        // Skips the request while another refresh is running, or once 20 attempts have failed in a
        // row.
        if(!refreshing && refreshAttempts <= 19) {
            try {
                // The flag is set and the attempt counted before the request is sent, so a failed
                // request still uses up one of the 20 attempts.
                refreshing = true;
                refreshAttempts++;
                
                String url = apiBaseUrl + "/o/token/";
                // The form body has grant_type, refresh_token, client_id and client_secret, and
                // each value is URL-encoded.
                String postData = "grant_type=refresh_token&refresh_token=" + encodeUrl(refreshToken) + "&client_id=" + encodeUrl(this.clientId) + "&client_secret=" + encodeUrl(this.clientSecret);

                ApiRequester requester = new ApiRequester(context);
                okhttp3.Response response = requester.sendRequest(url, 2, postData, null);

                // A null response leaves the stored tokens and the attempt count as they are.
                if (response != null) {
                    DebugLog.log(logTag, "refresh_token_http_code = " + response.code());

                    // The body is read once here. An OkHttp body can only be consumed once, so
                    // later code works from tokenData.
                    String tokenData = response.body().string();
                    DebugLog.log(logTag, "Refresh_Token: > received");
                    // Extract token
                    if (response.isSuccessful()) {
                        // Tokens are parsed only for a successful HTTP code. An error body is read
                        // but only its status code is logged.
                        JSONObject json = new JSONObject(tokenData);

                        // If either key is missing, getString throws a JSONException. It is caught
                        // below before any edit is applied, so the stored tokens stay as they
                        // were.
                        String newAccessToken = json.getString("access_token");
                        String newRefreshToken = json.getString("refresh_token");

                        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        // Both tokens are written with one editor and applied together, so readers
                        // of user_info do not see a new access token next to an old refresh token.
                        editor.remove("accessToken");
                        editor.remove("refreshToken");

                        editor.putString("accessToken", newAccessToken);
                        editor.putString("refreshToken", newRefreshToken);

                        editor.apply();

                        // Only a success resets the counter, which gives later failures a fresh
                        // budget of 20 attempts.
                        refreshAttempts = 0;
                    }
                }
            } catch(JSONException | IOException | RuntimeException e) {
                // JSON, I/O and runtime failures are printed and swallowed. The count stays
                // raised, and the flag is cleared below.
                e.printStackTrace();
            }
            // Cleared after a success and after any caught failure, so the next call can run.
            refreshing = false;
        }
    }

    /**
     * The record is a JSON map from klass id to a list of video ids, stored in downloaded_video
     * under the current user's id. Adding a video id that is already in the list writes nothing.
     */
    public void addDownloadedVideo(Context context, String klassId, String videoId) {
        HashMap<String, List<String>> downloadedVideos = loadDownloadedVideos(context);
        // No record is stored yet for this user, so the parser returns null and an empty map is
        // used instead.
        if(downloadedVideos == null) {
            downloadedVideos = new HashMap<>();
        }

        // For a known klass the video id is appended only if it is missing, which keeps each list
        // free of duplicates.
        if(downloadedVideos.containsKey(klassId)) {
            if(!downloadedVideos.get(klassId).contains(videoId)) {
                downloadedVideos.get(klassId).add(videoId);
                // Save Object
                saveDownloadedVideos(context, downloadedVideos);
            }
        } else {
            // First video for this klass: a new one-element list is stored under the klass id.
            List<String> temp = new ArrayList<>();
            temp.add(videoId);
            downloadedVideos.put(klassId, temp);
            saveDownloadedVideos(context, downloadedVideos);
        }
    }

    /**
     * Removes the whole klass entry. It writes only when the entry existed.
     */
    public void removeDownloadedKlass(Context context, String klassId) {
        HashMap<String, List<String>> downloadedVideos = loadDownloadedVideos(context);
        if(downloadedVideos != null && downloadedVideos.containsKey(klassId)) {
            downloadedVideos.remove(klassId);
            // Save Object
            saveDownloadedVideos(context, downloadedVideos);
        }
    }
    
    /**
     * Removes one video id. If that leaves the klass list empty, the klass key is removed too, so
     * the stored map never keeps a key with an empty list.
     */
    public void removeDownloadedVideo(Context context, String klassId, String videoId) {
        HashMap<String, List<String>> downloadedVideos = loadDownloadedVideos(context);
        if(downloadedVideos != null && downloadedVideos.containsKey(klassId) && downloadedVideos.get(klassId).contains(videoId)) {
            downloadedVideos.get(klassId).remove(videoId);
            // Example: klass "7" holds ["a"]. Removing "a" empties the list, so "7" itself is
            // removed before saving.
            if(downloadedVideos.get(klassId).size() == 0) {
                downloadedVideos.remove(klassId);
            }
            // Save Object
            saveDownloadedVideos(context, downloadedVideos);
        }
    }
    
    /**
     * Reads the stored record again on every call. It returns false when there is no record, no
     * entry for the klass, or no such video in it.
     */
    public boolean isVideoDownloaded(Context context, String klassId, String videoId) {
        HashMap<String, List<String>> downloadedVideos = loadDownloadedVideos(context);
        return downloadedVideos != null && downloadedVideos.containsKey(klassId) && downloadedVideos.get(klassId).contains(videoId);
    }

    // Localize
    public boolean isKorean(Context context) {
        // Exact match on the language code "ko".
        return getLanguage(context).equals("ko");
    }

    /**
     * Only the connection type is checked, not a token or session. It is true when NetworkUtil
     * reports a type other than the not-connected marker, and false when the reported type is
     * null.
     */
    public boolean isLoggedIn(Context context) {
        final String networkType = NetworkUtil.getConnectionType(context);
        
        if(networkType != null) {
            return !networkType.equals(this.notConnectedType);
        } else {
            return false;
        }
    }
    
    /**
     * The user id read from user_info is the key, so each user who signs in on the device has a
     * separate record in downloaded_video.
     */
    private void saveDownloadedVideos(Context context, HashMap<String, List<String>> objData) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("id", null);
        
        // The same variable is reused for the second preferences file, which holds the record
        // itself.
        sharedPreferences = context.getSharedPreferences("downloaded_video", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(id, toJsonString(objData));
        editor.apply();
    }

    /**
     * Mirrors saveDownloadedVideos and reads from the same key, which is the user id from
     * user_info.
     */
    private HashMap<String, List<String>> loadDownloadedVideos(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("id", null);

        sharedPreferences = context.getSharedPreferences("downloaded_video", Context.MODE_PRIVATE);
        
        // If nothing is stored under the id, Gson gets null and returns null. Callers check for
        // that.
        return parseDownloadedVideoMap(sharedPreferences.getString(id, null));
    }
    
    /**
     * Serializes the map with Gson and writes the JSON to the debug log before returning it.
     */
    private String toJsonString(HashMap<String, List<String>> objData) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(objData);

        DebugLog.log(this.logTag, "klass / video id has stored : " + jsonString);

        return jsonString;
    }

    /**
     * Parses a JSON object of string values. syncPlayHistories uses it on each play-history entry,
     * reading the keys time, date, count and ended.
     */
    public HashMap<String, String> parseStringMap(String playTimeStamps) {
        Gson gson = new Gson();
        return gson.fromJson(playTimeStamps, new TypeToken<HashMap<String, String>>(){}.getType());
    }
    
    /**
     * The TypeToken keeps the generic type, so each value comes back as a List of String.
     */
    public HashMap<String, List<String>> parseDownloadedVideoMap(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, new TypeToken<HashMap<String, List<String>>>(){}.getType());
    }

    /**
     * Reads the integer resource soloAppId.
     */
    public int getSoloAppId(Context context) {
        return context.getResources().getInteger(R.integer.soloAppId);
    }

    public boolean isSoloApp(Context context) {
        return context.getResources().getBoolean(R.bool.isSoloApp);
    }

    public boolean isSoloAppMode(Context context) {
        // Solo app mode needs both the isSoloApp flag and a soloAppId equal to 1. A solo app with
        // any other id returns false.
        return isSoloApp(context) && getSoloAppId(context) == 1;
    }

    public boolean isDownloadable(Context context) {
        return context.getResources().getBoolean(R.bool.isDownloadable);
    }

    public boolean shouldHidePrices(Context context) {
        return context.getResources().getBoolean(R.bool.hidePrices);
    }

    /**
     * Scans the purchasedVideo JSON array in user_info. It returns false only when an entry has
     * purchase_type "klass" and a product_id equal to klassId read as an integer. klassId must be
     * a decimal integer string.
     */
    public boolean isNotPurchasedKlass(final Context context, final String klassId) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            String purchasedVideoList = sharedPreferences.getString("purchasedVideo", "");

            // A missing or empty stored list skips the scan, so the method returns true.
            if (!purchasedVideoList.isEmpty()) {
                JSONArray purchasedVideoData = new JSONArray(purchasedVideoList);

                for (int i = 0; i < purchasedVideoData.length(); i++) {
                    JSONObject item = purchasedVideoData.getJSONObject(i);

                    // A missing product_id reads as 0, so it can only match a klassId of "0".
                    int productId = item.optInt("product_id", 0);
                    String purchaseType = item.optString("purchase_type");

                    if (purchaseType.equals("klass") && productId == Integer.parseInt(klassId)) {
                        return false;
                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        
        // Also reached when the stored JSON cannot be parsed, after the exception has been
        // printed.
        return true;
    }
    
    /**
     * Appends in place and returns the same first array. Example: [1,2] with [3] becomes [1,2,3],
     * and the original array object now holds all three.
     */
    public JSONArray appendJsonArray(JSONArray array, JSONArray toAppend) throws JSONException {
        for (int i = 0; i < toAppend.length(); i++) {
            array.put(toAppend.get(i));
        }

        return array;
    }
    
    /**
     * Passes the question to the PurchaseChecker resolved from Koin and returns its answer.
     */
    public boolean isPurchased(ContentKind contentKind) {
        Lazy purchaseChecker = org.koin.java.KoinJavaComponent.inject(PurchaseChecker.class);

        return ((PurchaseChecker)purchaseChecker.getValue()).isPurchased(contentKind);
    }

    /**
     * Returns the Single from TokenService.refreshAccessToken. The caller subscribes to it.
     */
    public Single<ResponseForRefreshToken> getPurchasedVideoList() {
        Lazy tokenService = org.koin.java.KoinJavaComponent.inject(TokenService.class);

        return ((TokenService)tokenService.getValue()).refreshAccessToken();
    }

    /**
     * Each click on the button moves to the next speed in the cycle, applies it to the player and
     * updates the label, for example "1.25x".
     */
    public void setupPlaybackSpeed(SimpleExoPlayer player, TextView playSpeedButton) {
        // A one-element array, so the click lambda can change the current speed.
        final float[] speed = {1.0f};
        playSpeedButton.setText(speed[0] + "x");

        // Cycle order: 1.0, 1.25, 1.5, 2.0, 0.5, then back to 1.0.
        final float[] speedOptions = {1.0f, 1.25f, 1.5f, 2.0f, 0.5f};

        playSpeedButton.setOnClickListener(v -> {
            try {
            for (int i = 0; i < speedOptions.length; i++) {
                // Exact float comparison works here because speed[0] only ever holds values copied
                // from speedOptions.
                if (speed[0] == speedOptions[i]) {
                    if (i == speedOptions.length - 1) {
                        speed[0] = speedOptions[0];
                    } else {
                        speed[0] = speedOptions[i + 1];
                    }
                    break;
                }
            }

            // If the player rejects the parameters, the exception is printed and the label keeps
            // showing the old speed.
            player.setPlaybackParameters(new PlaybackParameters(speed[0]));
            playSpeedButton.setText(speed[0] + "x");

        } catch(IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
        });
    }

    public void bindBadgeView(Context context, KlassCardDetail.Badge badge, View view) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ((ViewGroup) view).removeAllViews();
        // The container is emptied first so a rebound view holds a single badge. The layout is
        // attached to it on inflate.
        View badgeLayout = inflater.inflate(R.layout.card_badge, (ViewGroup) view, true);

        LinearLayout contentLayout = badgeLayout.findViewById(R.id.badge_content);
        TextView badgeTitle = badgeLayout.findViewById(R.id.badge_title);
        TextView badgeSubtitle = badgeLayout.findViewById(R.id.badge_subtitle);
        ImageView tail = badgeLayout.findViewById(R.id.badge_tail);

        String type = badge.getKind();
        String subtitle = badge.getSubtitle();

        String title = "";

        // The kinds "new", "sale" and "best" set the label, background colour and tail image. Any
        // other kind leaves the title empty and keeps the layout's own background and tail.
        switch (type) {
            case "new":
                title = "NEW";
                contentLayout.setBackgroundResource(R.color.badge_new);
                tail.setImageResource(R.drawable.ic_tail_new);
                break;
            case "sale":
                title = "SALE";
                contentLayout.setBackgroundResource(R.color.badge_sale);
                tail.setImageResource(R.drawable.ic_tail_sale);
                break;
            case "best":
                title = "BEST";
                contentLayout.setBackgroundResource(R.color.badge_best);
                tail.setImageResource(R.drawable.ic_tail_best);
                break;
            default:
                break;
        }

        badgeTitle.setText(title);
        // The subtitle row is shown only for non-empty text. Otherwise it is set to GONE so it
        // takes no space.
        if (subtitle != null && !subtitle.isEmpty()) {
            badgeSubtitle.setVisibility(View.VISIBLE);
            badgeSubtitle.setText(subtitle);
        } else {
            badgeSubtitle.setVisibility(View.GONE);
        }
    }


    /**
     * Boots the chat plugin with the device properties only. bootChannelIO adds member details
     * only when a user is given.
     */
    public void bootChannelIOAnonymously(final Context context) {
        bootChannelIO(null, context);
    }

    /**
     * Runs only when an access token is stored and a connection exists. Each entry in
     * play_histories, keyed by video id, is uploaded without waiting for the result, and then the
     * whole store is cleared.
     */
    public void syncPlayHistories(Activity context) {
        final String networkType = NetworkUtil.getConnectionType(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);

        String accessToken = sharedPreferences.getString("accessToken", null);
        
        if(accessToken != null && networkType != null && !networkType.equals(notConnectedType)) {
            SharedPreferences playHistories = context.getSharedPreferences("play_histories", Context.MODE_PRIVATE);

            Map<String, ?> histories = playHistories.getAll();
            
            // An empty store sends nothing and clears nothing.
            if(histories.size() != 0) {
                for(Map.Entry<String,?> history : histories.entrySet()) {
                    final String videoId = history.getKey();
                    // A stored value that is empty or parses to an empty map is skipped. It is
                    // still removed by the clear below.
                    final HashMap<String, String> timeStamp = parseStringMap(playHistories.getString(videoId, ""));

                    if (timeStamp != null && !timeStamp.isEmpty()) {
                        // The time value must be an integer string. date, count and ended are
                        // passed on as they are, and ended counts as true only for the exact
                        // string "true".
                        final int playTime = Integer.parseInt(timeStamp.get("time"));
                        final String playYmd = timeStamp.get("date");
                        final String totalPlayTime = timeStamp.get("count");

                        // The repository is built with the application's download tracker as its
                        // parameter. savePlayTime(...).subscribe() starts the upload without waiting for
                        // its result.
                        Lazy videoRequester = org.koin.java.KoinJavaComponent.inject(VideoDownloadRepository.class, null, () -> org.koin.core.parameter.ParametersHolderKt.parametersOf(((AirKlassApplication) ((Activity)context).getApplication()).getDownloadController()));
                        ((VideoDownloadRepository)videoRequester.getValue()).savePlayTime(videoId, playTime, playYmd, totalPlayTime, "true".equals(timeStamp.get("ended"))).subscribe();
                    }
                }
                // Cleared as soon as the uploads have started, so entries are not kept for another
                // upload if one fails.
                playHistories.edit().clear().apply();
            }
        }
    }

    /**
     * Inflates a skip checkbox. For media 1, checking it stores setting_download_switch as the
     * opposite of its checked state, so checking stores false and unchecking stores true. Other
     * media values store nothing.
     */
    public View createDownloadSkipView(Context context, int media) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        View view = View.inflate(context, R.layout.checkbox_skip, null);
        CheckBox checkBox = view.findViewById(R.id.skip);
        // The editor is created once in the outer method and reused on every change, with an apply
        // each time.
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if(media == 1) {
                editor.remove("setting_download_switch");
                editor.putBoolean("setting_download_switch", !b);
                editor.apply();
            }
        });

        return view;
    }

    /**
     * Builds a Firebase dynamic link with Android and iOS parameters and asks for a short form of
     * it. When that completes, the text plus a link goes into a plain-text send intent shown in a
     * chooser.
     */
    public void shareWithDynamicLink(Context context, String text, String link) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        com.google.firebase.dynamiclinks.DynamicLink.Builder linkBuilder = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().createDynamicLink();
        linkBuilder.setLink(Uri.parse(link));
        linkBuilder.setDomainUriPrefix(context.getString(R.string.dynamic_link));
        linkBuilder.setAndroidParameters(new com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters.Builder().build());

        com.google.firebase.dynamiclinks.DynamicLink.IosParameters.Builder iosBuilder = new com.google.firebase.dynamiclinks.DynamicLink.IosParameters.Builder(context.getPackageName());
        iosBuilder.setAppStoreId(context.getString(R.string.apple_id));
        linkBuilder.setIosParameters(iosBuilder.build());

        // Share the short link, or the original link if it could not be built
        linkBuilder.buildShortDynamicLink(2).addOnCompleteListener((Activity) context, task -> {
            // A failed shortening falls back to the long link, so the chooser opens either way.
            // The listener is registered with the activity, so context must be an Activity.
            if (task.isSuccessful()) {
                intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + task.getResult().getShortLink().toString());
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + link);
            }
            context.startActivity(Intent.createChooser(intent, text));
        });
    }

    /**
     * Returns the first app-specific external files directory that is not under the primary
     * external storage, which is taken as the removable card. Returns null if there is none.
     */
    public String getSdCardPath(Context context) {
        try {
            File[] files = context.getExternalFilesDirs(null);
            for (File file : files) {
                // An entry can be null when a volume is unavailable. The NullPointerException that
                // follows is caught below and gives null.
                if (!file.toString().contains(Environment.getExternalStorageDirectory().toString())) {
                    return file.toString();
                }
            }
        } catch(NullPointerException ignore) {
        }
        // default
        return null;
    }

    /**
     * The folder name is added as text to the app's external files directory.
     */
    public String getDownloadDir(Context context) {
        return context.getExternalFilesDir(null) + "/video-downloads/";
    }

    /**
     * If no card is found, this still returns a path beginning with "null". getDownloadedFileDir
     * checks getSdCardPath before it calls this.
     */
    public String getExternalDownloadDir(Context context) {
        return getSdCardPath(context) + "/video-downloads/";
    }

    /**
     * The internal download directory is checked first, then the SD card. A directory is returned
     * only when the .jpeg for the video exists there with its .mp4 or with the tracker's completed
     * download of the video. Otherwise the result is null.
     */
    public File getDownloadedFileDir(Context context, String videoId, String videoTitle) {
        // The tracker is asked once, and the answer is used for both locations.
        boolean downloaded = ((AirKlassApplication) context.getApplicationContext()).getDownloadTracker().isDownloaded(videoId);
        File dirPlace = new File(getDownloadDir(context) + videoId + "/");
        // File names come from the cleaned-up title, so "A/B #1" gives "A／B 1.mp4" and "A／B
        // 1.jpeg".
        File videoPlace = new File(dirPlace + "/" + sanitizeFileName(videoTitle) + ".mp4");
        File thumbnailPlace = new File(dirPlace + "/" + sanitizeFileName(videoTitle) + ".jpeg");

        // The thumbnail must exist. The video counts as present if the .mp4 exists or the tracker
        // says the download finished.
        if ((videoPlace.exists() || downloaded) && thumbnailPlace.exists()) {
            return dirPlace;
        } else if (getSdCardPath(context) != null) {
            // Same check in the card's download folder.
            dirPlace = new File(getExternalDownloadDir(context) + videoId + "/");
            videoPlace = new File(dirPlace + "/" + sanitizeFileName(videoTitle) + ".mp4");
            thumbnailPlace = new File(dirPlace + "/" + sanitizeFileName(videoTitle) + ".jpeg");

            if ((videoPlace.exists() || downloaded) && thumbnailPlace.exists()) {
                return dirPlace;
            }
        }

        return null;
    }

    /**
     * A LearnHub folder inside the shared Downloads directory of primary external storage.
     */
    public String getDownloadPath() {
        return Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/LearnHub/";
    }

    /**
     * Removes session and persistent WebView cookies. The null callbacks mean completion is not
     * reported.
     */
    public void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Keeps cookie acceptance switched on after the clear.
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookies(null);
    }

    /**
     * Static and based on the application instance, so it can be called without a Context. It
     * reads the same locale as getLanguage.
     */
    public static String getAppLanguage() {
        return AirKlassApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Static read of accessToken from user_info. Returns null when no token is stored.
     */
    public static String getAccessToken() {
        return AirKlassApplication.getInstance().getApplicationContext().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("accessToken", null);
    }

    /**
     * Builds the chat plugin boot config. Device and network properties are always collected, and
     * name, email, avatar, phone and member id are added only when a token is stored and a user is
     * given.
     */
    public void bootChannelIO(final UserDataDetail user, final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String accessToken = sharedPreferences.getString("accessToken", null);

        BootConfig config = BootConfig.create("YOUR_CHANNEL_PLUGIN_KEY");
        Profile profile = Profile.create();

        // If the package info lookup fails, the device properties are skipped and the boot still
        // goes ahead.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            NetworkUtil networkUtil = new NetworkUtil(context);

            profile.setProperty("isWifi", networkUtil.isWifi())
                    .setProperty("appVersionCode", PackageInfoCompat.getLongVersionCode(packageInfo))
                    .setProperty("networkType", networkUtil.getNetworkType())
                    .setProperty("networkGeneration", networkUtil.getNetworkGeneration())
                    .setProperty("wifiSignalLevel", networkUtil.getWifiSignalLevel());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        config.setProfile(profile);
        if(accessToken != null && user != null) {
            profile.setName(user.getName())
                    .setEmail(user.getEmail());

            try {
                // The avatar value is a JSON string. Its "md" entry becomes the avatar URL, and a
                // malformed or missing value leaves the avatar unset.
                JSONObject avatarObject = new JSONObject(user.getAvatar());
                profile.setAvatarUrl(avatarObject.getString("md"));
            } catch(JSONException ignore) {
            }

            // The phone number is sent only when both it and the country code are non-empty.
            // Otherwise it is set to null explicitly. Both getters must return non-null strings.
            if(!user.getMobileNumber().isEmpty() && !user.getCountryCode().isEmpty()) {
                profile.setMobileNumber(user.getMobileNumber());
            } else {
                profile.setMobileNumber(null);
            }

            // The user id becomes the member id, which links the chat session to the signed-in
            // account.
            config.setMemberId(user.getId())
                    .setProfile(profile);
        }

        ChannelIO.boot(config);
    }

    /**
     * The login button opens LoginActivity through BaseActivity.launchIntent, so context must be a
     * BaseActivity. Cancel only closes the dialog.
     */
    public void showLoginDialog(final Context context) {
        // Display modal dialog if user needs to login
        if(!((Activity)context).isFinishing()) {
            AlertDialog.Builder inquiryAlert = new AlertDialog.Builder(context);

            inquiryAlert.setTitle(R.string.need_login_title);
            inquiryAlert.setMessage(R.string.need_login_message);

            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                // Both buttons share one listener, and only the positive one does anything.
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((BaseActivity)context).launchIntent(intent);
                }
            };

            inquiryAlert.setPositiveButton(R.string.action_login, dialogClickListener);
            inquiryAlert.setNegativeButton(R.string.action_cancel, dialogClickListener);
            inquiryAlert.show();
        }
    }

    /**
     * Asks for confirmation. On the positive button, onLogoutConfirmed logs out, starts the intent
     * and finishes the activity.
     */
    public void showLogoutDialog(final Context context, final Intent intent, final Bundle extras) {
        // Display modal dialog for logout confirmation
        if(!((Activity)context).isFinishing()) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setTitle(R.string.logout_title);
            alert.setMessage(R.string.logout_message);

            // One listener handles both buttons. onLogoutConfirmed ignores everything except the
            // positive button.
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> onLogoutConfirmed(extras, intent, context, dialog, which);

            alert.setPositiveButton(R.string.action_logout, dialogClickListener);
            alert.setNegativeButton(R.string.action_cancel, dialogClickListener);
            alert.show();
        }
    }

    /**
     * Shows the klass title in colour and bold inside angle brackets, followed by the message as
     * HTML. Confirming starts the credit purchase through onPurchaseConfirmed.
     */
    public void showPurchaseDialog(final Context context, final String title, final String message, final String klassTitle, final Intent intent, final Bundle extras, final String klassId, io.reactivex.disposables.CompositeDisposable disposable) {
        // Display modal dialog for purchase confirmation
        if(!((Activity)context).isFinishing()) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setTitle(title);

            // The brackets are written as the HTML entities &#60; and &#62; so they display as
            // angle brackets and are not read as a tag. Example: title Intro gives a font-coloured
            // "<Intro>" in bold, two line breaks, the message and one more break.
            final String purchaseMessage = wrapWithColor(context, R.color.primary_400, "<b>&#60;" + klassTitle + "&#62;</b>") + "<br /><br />" + message + "<br />";
            alert.setMessage(fromHtmlCompat(purchaseMessage));

            // The caller's CompositeDisposable is passed on, so the purchase subscription ends
            // when the caller disposes it.
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> onPurchaseConfirmed(context, disposable, klassId, extras, intent, dialog, which);

            alert.setPositiveButton(R.string.action_purchase, dialogClickListener);
            alert.setNegativeButton(R.string.action_cancel, dialogClickListener);
            alert.show();
        }
    }

    /**
     * The lookaheads cap the whole address at 254 characters and the part before "@" at 64. The
     * local part uses letters, digits and -%+_ in dot-separated runs, and = and ? are allowed only
     * in the first run. Each domain label is 1 to 63 characters and starts and ends with a letter
     * or digit.
     */
    public Boolean isValidEmail(String email) {
        final String emailRegex = "^(?=.{1,254}$)(?=.{1,64}@)[-%+0-9=?A-Z_a-z]+(\\.[-%+0-9A-Z_a-z]+)*@[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$";

        final Pattern pattern = Pattern.compile(emailRegex, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(email);
        // The pattern is anchored at both ends, so find succeeds only when the whole string
        // matches.
        return matcher.find();
    }

    /**
     * Width in pixels of the default display's size as reported by Display.getSize.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size.x;
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 15dp at density 1.5 is 22.5,
     * plus 0.5 gives 23.
     */
    public int dpToPx(Context context, int dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Looks up the platform dimen status_bar_height by name. It returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if(resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Ratings 1 to 5 map to their own strings. Any other value, including 0, gives an empty
     * string.
     */
    public String getReviewStarText(Context context, int rating) {
        switch (rating) {
            case 1:
                return context.getString(R.string.klass_review_dialog_star1);
            case 2:
                return context.getString(R.string.klass_review_dialog_star2);
            case 3:
                return context.getString(R.string.klass_review_dialog_star3);
            case 4:
                return context.getString(R.string.klass_review_dialog_star4);
            case 5:
                return context.getString(R.string.klass_review_dialog_star5);
            default:
                return "";
        }
    }

    /**
     * Example: 3725 seconds gives 1 hour, (3725 - 3600) / 60 = 1 minute and 5 seconds, so
     * "1:01:05". 65 seconds gives "01:05". Hours are not zero-padded.
     */
    public String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds - hours * 3600) / 60;
        int remains = seconds % 60;

        String minutesValue = String.format(Locale.getDefault(), "%02d", minutes);
        String remainsValue  = String.format(Locale.getDefault(), "%02d", remains);

        if(hours == 0) {
            return minutesValue + ":" + remainsValue;
        } else {
            return hours + ":" + minutesValue + ":" + remainsValue;
        }
    }

    public String formatHours(int minutesByParam) {
        // The argument is divided by 60 first, and that floored value is then treated as minutes.
        // Example: 5400 gives minutes 90, hours 1 and remain 30.
        double minutes = Math.floor(minutesByParam / 60.0);
        double hours = 0;
        
        if(minutes >= 60) {
            hours = Math.floor(minutes / 60.0);
        }
        
        // The remaining minutes after whole hours are taken out. If hours is 0, this is simply
        // minutes % 60.
        double remain = (minutes % 60);
        
        if(remain != 0) {
            if(hours == 0) {
                DecimalFormat formatter = new DecimalFormat("#.#");
                
                return formatter.format(remain) + "분";
            } else {
                // With whole hours present, the remaining minutes become a fraction of an hour.
                // For 5400 that is 1 + 30/60 = 1.5, printed as "1.5" with the hour suffix. For
                // 1800, minutes 30 and hours 0 give "30" with the minute suffix.
                hours += (remain / 60.0);
            }
        }
        
        DecimalFormat formatter = new DecimalFormat("#.#");
        
        return formatter.format(hours) + "시간";
    }

    /**
     * With an empty received time, formatRemainingTime compares against the device clock.
     */
    public String formatExpiration(Context context, String expiredTime) {
        return formatRemainingTime(context, expiredTime, "");
    }

    /**
     * Both times are parsed as GMT. receivedTime stands in for the current time unless it is empty
     * or the text "null". An expired item gives the video_expired string, and a parse failure
     * gives an empty string.
     */
    public String formatRemainingTime(Context context, String expiredTime, String receivedTime) {
        String remainingDate = "";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            // Use the received time as the current time when given
            Date now = new Date(System.currentTimeMillis());
            // The literal "null" is treated the same as an empty string and falls back to the
            // device clock.
            if (!receivedTime.isEmpty() && !receivedTime.equals("null")) {
                now = dateFormat.parse(receivedTime);
            }

            Date expiredAt = dateFormat.parse(expiredTime);

            if(expiredAt.after(now)) {
                // Check locale language

                if (isKorean(context)) {
                    double differences = Math.abs(now.getTime() - expiredAt.getTime());
                    // Milliseconds to days. 30 hours gives 1.25.
                    double days = differences / (60 * 60 * 1000 * 24);
                    
                    // Above one day the value is rounded, so 1.6 becomes 2 and 1.25 becomes 1. At
                    // or below one day it is floored, so 0.9 becomes 0 and the hours branch is
                    // used instead.
                    days = (days > 1) ? Math.round(days) : Math.floor(days);
                    
                    // The part under one full day, from which hours and minutes are taken. For
                    // 5h30m, hours is 5 and the text shows 5 with the hour unit.
                    double remains = differences % (24 * 60 * 60 * 1000);
                    double hours = Math.floor(remains / (60 * 60 * 1000));

                    // Minutes inside the remaining hour. 20 seconds left gives 0 minutes, which is
                    // then shown as 1.
                    double minutes = Math.floor(remains % (60 * 60 * 1000) / (60 * 1000));

                    if (days > 0) {
                        remainingDate = String.format(Locale.getDefault(), "%.0f", days) + context.getString(R.string.day) + context.getString(R.string.remain);
                    } else if (hours > 0) {
                        remainingDate = String.format(Locale.getDefault(), "%.0f", hours) + context.getString(R.string.period_hour) + context.getString(R.string.remain);
                    } else if (minutes >= 0) {
                        // Shows at least 1 minute, so an item with seconds left never reads as 0
                        // minutes remaining.
                        if (minutes == 0)
                            minutes = 1;
                        remainingDate = String.format(Locale.getDefault(), "%.0f", minutes) + context.getString(R.string.minute) + context.getString(R.string.remain);
                    }
                } else {
                    // Outside Korean, the expiry date itself is shown in the locale's short date
                    // style instead of a countdown.
                    SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT);
                    
                    remainingDate = sdf.format(expiredAt);
                }
            } else {
                // Expired
                remainingDate = context.getString(R.string.video_expired);
            }
        } catch(ParseException e) {
            // On a parse failure the result keeps the value it had before, which is an empty
            // string.
            e.printStackTrace();
        }

        return remainingDate;
    }

    /**
     * Parses a yyyy-MM-dd value as GMT and writes it again using a cut-down form of the locale's
     * short date pattern. An empty input returns an empty string before any parsing.
     */
    public String formatDate(String originalDate) {
        // Use SimpleDateFormat with SHORT pattern
        String date = "";
        SimpleDateFormat f = null;

        try {
            f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            if(originalDate.isEmpty()) {
                return "";
            }

            Date d = f.parse(originalDate);

            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT);
            // Cuts down the locale pattern: "yy" becomes "y", which prints the full year, "/"
            // becomes ".", and spaces are removed. A pattern such as "yy. M. d." becomes "y.M.d.".
            String pattern = sdf.toLocalizedPattern().replace("yy", "y").replace("/", ".").replace(" ", "");

            // Remove period at the end
            if(pattern.substring(pattern.length() - 1).equals(".")) {
                // A trailing dot is dropped, so "y.M.d." ends up as "y.M.d".
                pattern = pattern.substring(0, pattern.length() - 1);
            }
            // The cut-down pattern is used with the default locale.
            sdf = new SimpleDateFormat(pattern, Locale.getDefault());

            date = sdf.format(d);
        } catch(ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * The current time in GMT, with a space between the date and the time, for example yyyy-MM-dd
     * HH:mm:ss.
     */
    public String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date currentDate = new Date();
        String currentDateString = sdf.format(currentDate);

        return currentDateString;
    }

    /**
     * The overload that takes flags exists only from API 24. Up to API 23 the one-argument form is
     * used, and newer versions use legacy mode.
     */
    public Spanned fromHtmlCompat(String html) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return Html.fromHtml(html);
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Reads the colour resource as text. When it reads "#ff" followed by six hex digits, the
     * opaque alpha prefix is dropped, leaving the six-digit form a font tag accepts.
     */
    public String wrapWithColor(Context context, int colorResourceId, String content) {
        return "<font color=\"" + context.getString(colorResourceId).replace("#ff", "#") + "\">" + content + "</font>";
    }

    /**
     * The difference is divided by discountPrice and rounded. Example: price 20000 and
     * discountPrice 15000 give 5000 / 15000 = 0.333, so "33%". With discountPrice 0 the float
     * result is infinite, and Math.round returns Integer.MAX_VALUE.
     */
    public String getDiscountRate(int price, int discountPrice) {
        final int discount = Math.round(((float)(price - discountPrice) / (float)discountPrice) * 100);
        return discount + "%";
    }

    /**
     * Sizes of 0 or less give "0". Otherwise the unit is chosen by powers of 1024.
     */
    public String formatFileSize(long size) {
        if (size <= 0) {
            return "0";
        } else {
            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            // floor(log1024(size)): 500 gives 0, which is "500 B". 1536 gives 1, and 1536 / 1024 =
            // 1.5 is "1.5 KB".
            final int digitGroup = (int) (Math.log10(size) / Math.log10(1024));
            return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroup)) + " " + units[digitGroup];
        }
    }
    
    /**
     * 0 gives the "free" string. Any other amount gets the currency unit string followed by digits
     * grouped in thousands, so 12000 gives the unit plus "12,000", using the grouping symbol of
     * the default locale.
     */
    public String formatPrice(Context context, int amount) {
        if(amount == 0) {
            return context.getString(R.string.video_free);
        }
        
        return context.getString(R.string.cash_unit) + (new DecimalFormat("#,###")).format(amount);
    }

    /**
     * -1 means unlimited. Any other value is printed with the day string, so 30 gives "30"
     * followed by that string.
     */
    public String formatValidity(Context context, int productValidity) {
        if(productValidity == -1) {
            return context.getString(R.string.unlimited);
        } else {
            // Display default day
            return productValidity + context.getString(R.string.day);
        }
    }

    /**
     * Removes "#" and turns "/" into a full-width slash, so a title can be used as a single path
     * segment. getDownloadedFileDir depends on this to build file names.
     */
    public String sanitizeFileName(String raw) {
        return raw.replace("#", "").replace("/", "／");
    }

    /**
     * Each character is XORed with the key character at position i % 10, so the key repeats every
     * 10 characters. XOR undoes itself, so applying the method twice returns the input, and the
     * output can contain control characters.
     */
    public String xorTransform(String value) {
        // XOR each character with the repeating key
        char[] saltKey = {'K', 'E', 'Y', 'K', 'E', 'Y', 'K', 'E', 'Y', 'K'};
        StringBuilder result = new StringBuilder();

        for(int i = 0; i < value.length(); i++) {
            result.append((char) (value.charAt(i) ^ saltKey[(i % 10)]));
        }
        return result.toString();
    }

    /**
     * Enables vector loading from resources for the whole app before loading. The bounds run from
     * 0,0 to width,height, which compound drawables and spans need before they can be drawn.
     */
    public Drawable getDrawableWithBounds(Context context, int resourceId, int width, int height) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        final Drawable drawable = ContextCompat.getDrawable(context, resourceId);

        drawable.setBounds(0, 0, width, height);

        return drawable;
    }

    
    /**
     * True when lowercasing changes the string, which means at least one character has a lowercase
     * form. "aB" gives true, and "ab1" gives false.
     */
    private boolean hasUpperCase(String rawString) {
        return !rawString.equals(rawString.toLowerCase());
    }

    /**
     * The mirror test: true when uppercasing changes the string.
     */
    private boolean hasLowerCase(String rawString) {
        return !rawString.equals(rawString.toUpperCase());
    }

    /**
     * Matches one character from a fixed set of ASCII punctuation.
     */
    private boolean isSpecialCharacter(Character c) {
        String regex = "[!\"#$%&'()*+,.:;<=>?@^_`{|}~\\-\\/\\[\\\\\\]]+";
        return Pattern.matches(regex, c.toString());
    }

    /**
     * Returns -1 for an empty password. Otherwise it adds one point each for length of 6 or more,
     * a lowercase letter, an uppercase letter, a digit and a symbol, for a range of 0 to 5.
     * "abc123" scores 3, "Ab1!" scores 4, and three spaces score 0.
     */
    public int getPasswordStrength(String password) {
        if(password.isEmpty()) {
            return -1;
        }

        int strength = 0;

        if(password.length() >= 6) {
            strength++;
        }
        if(hasLowerCase(password)) {
            strength++;
        }

        if(hasUpperCase(password)) {
            strength++;
        }
        
        boolean hasNumber = false;
        boolean hasSymbol = false;

        // One pass over the characters sets both flags, so several digits or symbols still add
        // only one point each.
        for(char ch : password.toCharArray()) {
            if (Character.isDigit(ch)) {
                hasNumber = true;
            }
            if (isSpecialCharacter(ch)) {
                hasSymbol = true;
            }
        }
        
        if(hasNumber) {
            strength++;
        }

        if(hasSymbol) {
            strength++;
        }

        return strength;
    }

    /**
     * Enabled buttons get full opacity. Disabled buttons get 0.3 when isResendVerify is true and
     * 0.2 otherwise.
     */
    public void updateButtonState(Button button, Boolean isEnabled, Boolean isResendVerify) {

        if (isEnabled) {
            button.setAlpha(1);
            button.setEnabled(true);
        } else {
            if (isResendVerify) {
                button.setAlpha(0.3f);
            } else {
                button.setAlpha(0.2f);
            }
            button.setEnabled(false);
        }
    }

    /**
     * Called by the retry click from bindLoginButton. While the device is offline the click does
     * nothing; once online, the extras are merged into the intent, which is set as the result and
     * started, and the activity finishes.
     */
    private void startIfLoggedIn(final Context context, final Bundle extras, final Intent intent, final View view) {
        final String networkType = NetworkUtil.getConnectionType(context);

        if (networkType != null && !networkType.equals(notConnectedType)) {
            if (extras != null) {
                intent.putExtras(extras);
            }
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /**
     * Called by the retry click from bindFragmentButton. It replaces the container with the given
     * fragment only when a connection exists, and context must be an AppCompatActivity.
     */
    private void replaceFragmentIfLoggedIn(final Context context, final int container, final Fragment fragment, final View view) {
        final String networkType = NetworkUtil.getConnectionType(context);

        if (networkType != null && !networkType.equals(notConnectedType)) {
            final FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            // The same fragment instance is reused on every successful retry.
            fragmentTransaction.replace(container, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Only the positive button starts the credit purchase. Cancel only closes the dialog.
     */
    private void onPurchaseConfirmed(final Context context, io.reactivex.disposables.CompositeDisposable disposable, String klassId, final Bundle extras, final Intent intent, final DialogInterface dialog, final int which) {
        // Purchase confirmed
        if(which == DialogInterface.BUTTON_POSITIVE) {
            Lazy purchaseReceiptService = org.koin.java.KoinJavaComponent.inject(PurchaseReceiptService.class);
            // The progress dialog cannot be cancelled, so it stays up until onPurchaseFinished
            // dismisses it.
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.progress_message));

            progressDialog.setCancelable(false);
            progressDialog.show();

            // Success and failure are both mapped into a ResponseDataPurchaseUsingCredit, so the
            // subscriber always receives a result. The result is handled on the scheduler from
            // the Android main thread, and the subscription is added to the caller's disposable container.
            disposable.add(((PurchaseReceiptService)purchaseReceiptService.getValue()).purchaseUsingCredit(klassId)
                    .map(result -> new ResponseDataPurchaseUsingCredit(true, null))
                    .onErrorReturn(throwable -> new ResponseDataPurchaseUsingCredit(false, throwable))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> onPurchaseFinished(progressDialog, context, extras, intent, result)));
        }
    }

    /**
     * Dismisses the progress dialog, then handles the result. SignalResetException opens the login
     * dialog, any other error is printed and leaves the user on the current screen, and a success
     * continues below.
     */
    private void onPurchaseFinished(ProgressDialog progressDialog, final Context context, final Bundle extras, final Intent intent, ResponseDataPurchaseUsingCredit result) throws Exception {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A failure is recognised by the throwable that onErrorReturn packs into the result.
        if(result.getThrowable() != null) {
            if(result.getThrowable() instanceof SignalResetException) {
                showLoginDialog(context);
            } else {
                result.getThrowable().printStackTrace();
            }
        } else {
            isPurchased(ContentKind.KLASS);
            
            if(extras != null) {
                intent.putExtras(extras);
            }
            
            // The intent is marked with isPurchase set to true, then merged with the extras, set
            // as the result, started, and the activity finishes.
            intent.putExtra("isPurchase", true);
            ((Activity)context).setResult(Activity.RESULT_OK, intent);
            context.startActivity(intent);

            ((Activity)context).finish();
        }
    }

    /**
     * On the positive button it logs out, merges the extras, sets the intent as the result, starts
     * it and finishes the activity.
     */
    private void onLogoutConfirmed(Bundle extras, Intent intent, Context context, DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
            // The logout request goes out before the next screen starts.
            clearSession();

            if (extras != null) {
                intent.putExtras(extras);
            }
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /**
     * Files and the stored record are removed only when the directory is known. The tracker's
     * download is removed in either case, and the swipe helper is then detached.
     */
    private void onDeleteConfirmed(File targetDir, final Context context, String klassId, String videoId, ItemTouchHelper adapter, final DialogInterface dialog, final int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
            if (targetDir != null) {
                deleteRecursively(targetDir);
                removeDownloadedVideo(context, klassId, videoId);
            }
            
            ((AirKlassApplication)((Activity) context).getApplication()).getDownloadTracker().removeDownloadIfPresent(videoId);
            if(adapter != null) {
                adapter.attachToRecyclerView(null);
            }
            // Posts NEED_TO_REFRESH_PURCHASED_DATA through EventBus after every confirmed delete,
            // including one where targetDir was null.
            EventBus.getInstance().track(EventBus.AnalyticsEvent.NEED_TO_REFRESH_PURCHASED_DATA);
        }
    }

    /**
     * Shows the klass title in colour and bold inside angle brackets, above the message text.
     * Confirming calls onDeleteConfirmed with the given directory, ids and swipe helper.
     */
    public void showDeleteDialog(final Context context, final int title, final int message, String klassId, String videoId, final String klassTitle, File targetDir, ItemTouchHelper adapter) {
        // Display modal dialog for delete confirmation
        if(!((Activity)context).isFinishing()) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setTitle(title);

            // Here message is a resource id, resolved with getString. The HTML has the same shape
            // as the purchase dialog's.
            final String purchaseMessage = wrapWithColor(context, R.color.primary_400, "<b>&#60;" + klassTitle + "&#62;</b>") + "<br /><br />" + context.getString(message) + "<br />";
            alert.setMessage(fromHtmlCompat(purchaseMessage));

            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> onDeleteConfirmed(targetDir, context, klassId, videoId, adapter, dialog, which);

            alert.setPositiveButton(R.string.action_delete, dialogClickListener);
            alert.setNegativeButton(R.string.action_cancel, dialogClickListener);
            alert.show();
        }
    }

    /**
     * Depth-first, so children are deleted before their directory. File.delete does not remove a
     * directory that still has entries in it.
     */
    public void deleteRecursively(File target) {
        if (target.isDirectory()) {
            File[] files = target.listFiles();
            // listFiles can return null on an I/O error. The children are then skipped and the
            // delete below may leave the directory in place.
            if(files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }
        // The result of delete is not checked, so a file that could not be removed goes
        // unreported.
        target.delete();
    }

    /**
     * Posts the event title and the context's simple class name through the LogService from Koin.
     * The call is subscribed without waiting for its result.
     */
    public void logEvent(String eventTitle, Context context) {
        Lazy logService = org.koin.java.KoinJavaComponent.inject(LogService.class);

        ((LogService)logService.getValue()).postLog2(eventTitle, context.getClass().getSimpleName()).subscribe();
    }

    // The helpers below hand on to the members above under the names the callers use.
    public String getUTF8Encoding(String rawUrl) throws UnsupportedEncodingException {
        // Forwards to encodeUrl.
        return encodeUrl(rawUrl);
    }

    public void enableButton(Button button, Boolean isEnabled, Boolean isResendVerify) {
        // Forwards to updateButtonState.
        updateButtonState(button, isEnabled, isResendVerify);
    }

    public int convertDptoPx(Context context, int dp) {
        // Forwards to dpToPx.
        return dpToPx(context, dp);
    }

    public int soloAppId(Context context) {
        // Forwards to getSoloAppId.
        return getSoloAppId(context);
    }

    public boolean isNetworkConnected(Context context) {
        // Same check as isLoggedIn, which looks only at the connection type.
        return isLoggedIn(context);
    }

    public boolean isInternalLaunch(Context context) {
        // Forwards to isSoloApp, which reads the isSoloApp resource flag.
        return isSoloApp(context);
    }

    public boolean isDownloadAvailable(Context context) {
        // Forwards to isDownloadable.
        return isDownloadable(context);
    }

    public boolean isDiscountEnabled(Context context) {
        // Reads the isDiscountEnabled resource flag directly.
        return context.getResources().getBoolean(R.bool.isDiscountEnabled);
    }

    public boolean needToShowLiveStreamInKlassList(Context context) {
        // Reads the needToShowLiveStreamInKlassList resource flag directly.
        return context.getResources().getBoolean(R.bool.needToShowLiveStreamInKlassList);
    }

    public void registerServerLog(String eventTitle, Context context) {
        // Both this and sendErrorLog go through logEvent in the same way.
        logEvent(eventTitle, context);
    }

    public void sendErrorLog(String eventTitle, Context context) {
        logEvent(eventTitle, context);
    }

    public String getUrl(String url, String query) {
        // Forwards to buildUrl.
        return buildUrl(url, query);
    }

    public void startShareIntent(Context context, String text, String link) {
        // Forwards to shareWithDynamicLink, so context must be an Activity.
        shareWithDynamicLink(context, text, link);
    }

    public Spanned fromHtml(String html) {
        // Forwards to fromHtmlCompat.
        return fromHtmlCompat(html);
    }

    public void showNeedLoginDialog(final Context context) {
        // This and needLoginDialog both open the same login dialog.
        showLoginDialog(context);
    }

    public void needLoginDialog(final Context context) {
        showLoginDialog(context);
    }

    public void logout(final Context context, final Intent intent, final Bundle extras) {
        // Only shows the confirmation dialog. The logout itself runs when the positive button is
        // pressed.
        showLogoutDialog(context, intent, extras);
    }

    public void showPurchaseUnavailable(final Context context) {
        // Shows the purchase-unavailable title and message with a single OK button.
        showAlertDialog(context, R.string.purchase_unavailable_title, R.string.purchase_unavailable_message);
    }

    public void questionPurchaseDialog(final Context context, final String title, final String message, final String klassTitle, final Intent intent, final Bundle extras, final String klassId, io.reactivex.disposables.CompositeDisposable disposable) {
        // Forwards to showPurchaseDialog with the arguments in the same order.
        showPurchaseDialog(context, title, message, klassTitle, intent, extras, klassId, disposable);
    }

    public void deleteFileDialog(final Context context, final int title, final int message, String klassId, String videoId, final String klassTitle, File targetDir, ItemTouchHelper adapter) {
        // Forwards to showDeleteDialog.
        showDeleteDialog(context, title, message, klassId, videoId, klassTitle, targetDir, adapter);
    }

    public String filterPeriod(Context context, int productValidity) {
        // Forwards to formatValidity, so -1 gives the unlimited text.
        return formatValidity(context, productValidity);
    }

    public int getRating(String password) {
        // Forwards to getPasswordStrength: -1 for an empty password, otherwise 0 to 5.
        return getPasswordStrength(password);
    }

    public Boolean isEmailForm(String email) {
        // Forwards to isValidEmail.
        return isValidEmail(email);
    }
}
