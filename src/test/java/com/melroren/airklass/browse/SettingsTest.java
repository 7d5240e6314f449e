/*
 * Opens the settings screen from the navigation drawer and checks what each preference key starts.
 * The login and signup keys start their own screens. The other keys open in-app browser pages,
 * whose title and URL come from the server's base URL, with the token appended for a logged-in
 * account. Log-out is confirmed through an AlertDialog: confirming clears the stored accessToken
 * and restarts the settings screen with the logged-out keys, while cancelling keeps everything.
 * The SD card switch is tested twice: two storage denials end at the app's system details page,
 * and with a shadowed second volume and granted permissions the downloads move onto the card. Each
 * click is read back through the queue of started intents, so every click must be followed by
 * reading its intent.
 */
package com.melroren.airklass.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import java.io.File;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.navigation.NavigationView;
import com.melroren.airklass.AirKlassApplication;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.InAppBrowserActivity;
import com.melroren.airklass.R;
import com.melroren.airklass.SettingActivity;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.ui.login.LoginActivity;
import com.melroren.airklass.ui.user.signup.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J28: the settings screen from the drawer; each handled key opens its screen or page; log-out. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class SettingsTest extends BrowseTestBase {

    @Test
    public void settingsOpenTheirScreensAndTheReplacementsWebPages() {
        SettingActivity settings = openSettings();
        // Only the target class of the started intent is compared here; its extras are not
        // checked.
        assertEquals(LoginActivity.class.getName(), click(settings, "setting_login").getComponent().getClassName());
        assertEquals(SignUpActivity.class.getName(), click(settings, "setting_signup").getComponent().getClassName());
        // assertPage checks that the browser intent's title extra equals the string resource and
        // that its url extra equals the full address, query string included.
        assertPage(settings, "setting_agreement", R.string.setting_agreement, server.baseUrl() + "/terms?popup");
        // A guest's account pages are asked for without a token.
        assertPage(settings, "setting_subscriptions", R.string.setting_subscriptions, server.baseUrl() + "/subscriptions?popup");
        assertPage(settings, "setting_support", R.string.setting_support, server.baseUrl() + "/support?popup");
        assertPage(settings, "setting_policy", R.string.setting_policy, server.baseUrl() + "/privacy?popup");
        // The introduction is the company's own site, an absolute address the web base leaves alone.
        assertPage(settings, "setting_introduction", R.string.setting_introduction, "https://www.company.example");
    }

    @Test
    public void loggedInSettingsPassTheTokenToTheAccountPagesAndLogOut() {
        // After logIn, the user_info preferences are expected to hold an accessToken, which the
        // later checks read.
        logIn();
        SettingActivity settings = openSettings();
        // The account's token when the settings open (a refresh on the way may have renewed it).
        String token = settingsToken();
        // A logged-in account's settings have no login key, so findPreference returns null.
        assertNull(fragment(settings).findPreference("setting_login"));
        // The token follows popup as &token=. For a token abc, the URL would end in
        // /subscriptions?popup&token=abc.
        assertPage(settings, "setting_subscriptions", R.string.setting_subscriptions, server.baseUrl() + "/subscriptions?popup&token=" + token);
        assertPage(settings, "setting_support", R.string.setting_support, server.baseUrl() + "/support?popup&token=" + token);

        // Log-out starts no screen at once; it asks first, with a dialog.
        assertNull(click(settings, "setting_logout"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the screen run the work the confirmation queued before the token and the finishing
        // state are read.
        StartScreen.awaitScreen(settings, texts -> true, 300);

        // Confirming removes accessToken from user_info, so the lookup falls back to its null
        // default.
        assertNull(settingsToken());
        assertTrue(settings.isFinishing());
        // The settings screen opens again, now with the logged-out keys.
        Intent again = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), again.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the restart intent is
        // built into a fresh activity here.
        SettingActivity reopened = org.robolectric.Robolectric.buildActivity(SettingActivity.class, again).setup().get();
        assertNotNull(fragment(reopened).findPreference("setting_login"));
    }

    @Test
    public void cancellingTheLogOutKeepsTheSession() {
        logIn();
        SettingActivity settings = openSettings();
        click(settings, "setting_logout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(settingsToken());
        // Only a confirmed log-out finishes the screen.
        assertTrue(!settings.isFinishing());
    }

    @Test
    public void sdCardSwitchAsksForStorageAndATwiceDeniedRequestOpensTheAppsSystemSettings() {
        SettingActivity settings = openSettings();
        SwitchPreferenceCompat sdCard = fragment(settings).findPreference("setting_sd_card_switch");

        // Runs two rounds of click, request and denial. The started-activity check after the loop
        // expects the system page to be the first screen started by either round.
        for (int attempt = 1; attempt <= 2; attempt++) {
            sdCard.performClick();
            // Robolectric records the permission request instead of showing a system prompt. Its
            // request code is echoed back in the answer below.
            ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
            assertEquals(java.util.Set.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    java.util.Set.of(request.requestedPermissions));
            // Answers as the system would, with both permissions denied, by calling the activity's
            // callback directly.
            settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // A denied request must leave the switch off after every round.
            assertFalse(sdCard.isChecked());
        }
        // The first activity started by the two rounds must be the system's app details page,
        // addressed as package: followed by the app's package name.
        Intent details = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + settings.getPackageName(), details.getData().toString());
    }

    @Test
    @Config(shadows = SettingsTest.ContextWithCard.class)
    public void withACardAndStorageGrantedTheSdCardSwitchPutsTheDownloadsOnTheCard() {
        File primary = RuntimeEnvironment.getApplication().getExternalFilesDir(null); // <storage>/Android/data/<package>
        // Points Robolectric's external storage directory at an ancestor of the app's own external
        // files directory, so the primary volume contains that directory.
        ShadowEnvironment.setExternalStorageDirectory(primary.getParentFile().getParentFile().getParentFile().toPath());
        // The card is a plain directory under the app's data directory. The shadow below reports
        // it as the second external files directory.
        ContextWithCard.card = new File(RuntimeEnvironment.getApplication().getDataDir(), "sd-card");
        // Permissions are granted up front, so the switch goes straight to its confirmation dialog
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = openSettings();

        ((SwitchPreferenceCompat) fragment(settings).findPreference("setting_sd_card_switch")).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message is looked for among all the texts of its window.
        assertTrue(StartScreen.texts(dialog.getWindow().getDecorView()).contains(settings.getString(R.string.setting_sd_card_message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((AirKlassApplication) settings.getApplication()).getDownloadManager();
        assertTrue(new File(ContextWithCard.card, "downloads").isDirectory());
        assertFalse(new File(primary, "downloads").exists());
    }

    /** A device with a removable card: Robolectric's own storage has one volume only. */
    @Implements(className = "android.app.ContextImpl")
    public static class ContextWithCard extends ShadowContextImpl {
        /**
         * The field is static because Robolectric creates the shadow instance itself. The test
         * sets it before the screen opens.
         */
        static File card;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // Reports two volumes, primary first and card second, which is the order Android's
            // getExternalFilesDirs uses.
            return new File[]{getExternalFilesDir(type), card};
        }
    }

    /** The drawer's settings button opens the settings screen. */
    private SettingActivity openSettings() {
        // Starts the main screen against the server object.
        Activity main = StartScreen.launch(server);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The settings button sits in the drawer's header view, not in its menu.
        drawer.getHeaderView(0).findViewById(R.id.setting).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        // Gives the settings screen time to load its preference fragment before any key is looked
        // up.
        StartScreen.awaitScreen(settings, texts -> true, 200);
        return settings;
    }

    private static PreferenceFragmentCompat fragment(SettingActivity settings) {
        // The preferences live in the fragment held by the R.id.view container; the cast expects a
        // PreferenceFragmentCompat there.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.view);
    }

    /** Clicks the setting and returns the screen it started (or null). */
    private static Intent click(SettingActivity settings, String key) {
        fragment(settings).findPreference(key).performClick();
        // getNextStartedActivity pops the oldest unread intent. A click that starts nothing
        // therefore returns null only if every earlier intent was already read.
        return shadowOf(settings).getNextStartedActivity();
    }

    private static void assertPage(SettingActivity settings, String key, int title, String url) {
        Intent page = click(settings, key);
        // Every web setting opens the in-app browser, which takes the page's title and address as
        // string extras.
        assertEquals(InAppBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(settings.getString(title), page.getStringExtra("title"));
        assertEquals(url, page.getStringExtra("url"));
    }

    private static String settingsToken() {
        // Reads the token straight from the app's user_info preferences, so the result shows what
        // is stored, not what a screen holds.
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("accessToken", null);
    }
}
