/*
 * Drives the package screen, which is FragmentContentActivity opened with its content extra set to
 * package, along three paths. The first reaches it from the settings page's web link, the second
 * pays for a package at the store while the app is paused, and the third falls back to the
 * subscription web page when the server lists no packages. The store is the PlayStore test double
 * and the backend is the test server, whose data and purchases the assertions read back. Package
 * rows are found by their shown text, because their order follows the store's answer.
 */
package com.melroren.airklass.buying;

import static com.melroren.airklass.buying.GooglePlayPurchaseTest.dialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.FragmentContentActivity;
import com.melroren.airklass.InAppBrowserActivity;
import com.melroren.airklass.R;
import com.melroren.airklass.SettingActivity;
import com.melroren.airklass.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import playstore.PlayStore;

/** J18: the subscription package screen (FragmentContentActivity with the package fragment). */
@RunWith(AppRunner.class)
public class SubscriptionPackagesTest extends BuyingTestBase {

    @Test
    public void theSettingsSubscriptionPageOpensThePackageScreenWithTheStorePrices() throws Exception {
        logIn();
        // StartScreen.launch brings up the main screen against the test server, and the settings
        // button sits in the header view of the navigation drawer.
        Activity main = StartScreen.launch(server);
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.setting).performClick();
        SettingActivity settings = follow(SettingActivity.class);
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.view)).findPreference("setting_subscriptions").performClick();
        InAppBrowserActivity browser = follow(InAppBrowserActivity.class);

        // The page the browser loads, and a tap on its link to the app's package screen.
        WebView web = browser.findViewById(R.id.webview);
        // The page is fetched straight from the URL the WebView last loaded, because the shadowed
        // WebView renders nothing that could be tapped.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            // The first href whose value starts with intent: is taken as the link to the app's
            // package screen.
            Matcher link = Pattern.compile("href=\"(intent:[^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(link.find());
            // Handing the link to the WebViewClient does what a real tap would do, and follow then
            // picks up the activity it starts.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        }
        FragmentContentActivity packages = follow(FragmentContentActivity.class);

        // The prices arrive from the store asynchronously, so both buy buttons are awaited before
        // the rows are read.
        List<String> texts = await(packages, t -> t.contains("Buy for ₩14,900") && t.contains("Buy for ₩149,000"));
        // The first shown text is the screen title, which comes from the title extra.
        assertEquals("Subscriptions", texts.get(0));
        RecyclerView list = packages.findViewById(R.id.rv);
        // Listed in the order the store answers.
        assertEquals(Set.of(List.of("All classes, one month", "Every class of every school for 30 days.", "₩14,900", "Buy for ₩14,900"),
                List.of("All classes, one year", "Every class of every school for 365 days.", "₩149,000", "Buy for ₩149,000")),
                Set.of(texts(list.getChildAt(0)), texts(list.getChildAt(1))));
    }

    @Test
    public void aPackagePaidAtTheStoreWhileAwayGoesToTheReceiptCheckAnsweredUnpaid() throws Exception {
        logIn();
        ActivityController<FragmentContentActivity> screen = start(FragmentContentActivity.class, packageScreen());
        await(screen.get(), t -> t.contains("Buy for ₩14,900") && t.contains("Buy for ₩149,000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the user reads the screen
        RecyclerView list = screen.get().findViewById(R.id.rv);
        // The monthly package can be in either row, so its index comes from the button text: 0 if
        // the first row offers ₩14,900, otherwise 1.
        int month = texts(list.getChildAt(0)).contains("Buy for ₩14,900") ? 0 : 1;
        list.getChildAt(month).findViewById(R.id.purchase).performClick();
        // followPurchaseFlow returns the product id the store was asked for, which is
        // package_all_30 for the monthly package.
        assertEquals("package_all_30", followPurchaseFlow(screen));

        // Paid at the store while the app was away: on return it is kept, acknowledged and checked.
        screen.pause();
        PlayStore.current().addPurchase("package_all_30");
        screen.resume();
        await(screen.get(), t -> dialogTitle() != null);

        // The server answers the receipt check as unpaid, so the error dialog opens and no
        // purchase is recorded, while exactly one receipt holding a package product was checked.
        assertEquals(screen.get().getString(R.string.purchased_error_title), dialogTitle());
        assertEquals(1, server.data.getAsJsonArray("receipts_checked").size());
        assertTrue(server.data.getAsJsonArray("receipts_checked").get(0).getAsJsonObject().get("products").getAsString().contains("\"kind\":\"package\""));
        assertTrue(server.purchases.isEmpty());
    }

    @Test
    public void withoutPackagesForTheStoreTheSubscriptionWebPageOpens() {
        // An empty packages array in the server data leaves the store nothing to list, so the
        // screen loads the web page instead.
        server.data.add("packages", new JsonArray());
        // A guest's page is asked for without a token.
        FragmentContentActivity guests = open(FragmentContentActivity.class, packageScreen());
        WebView page = guests.findViewById(R.id.webview);
        // The WebView becomes visible only once the fallback is chosen, so its visibility is what
        // the test waits for.
        await(guests, t -> page.getVisibility() == View.VISIBLE);
        assertEquals(server.baseUrl() + "/subscriptions?popup", shadowOf(page).getLastLoadedUrl());

        logIn();
        FragmentContentActivity activity = open(FragmentContentActivity.class, packageScreen());
        WebView web = activity.findViewById(R.id.webview);
        await(activity, t -> web.getVisibility() == View.VISIBLE);

        // The logged-in page carries, after popup, the access token that logging in stored in
        // user_info.
        String token = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("accessToken", null);
        assertEquals(server.baseUrl() + "/subscriptions?popup&token=" + token, shadowOf(web).getLastLoadedUrl());
    }

    /** The package screen as the subscription page's link opens it. */
    private static Intent packageScreen() {
        // The content extra picks the package fragment, and the title extra sets the screen title
        // that the first test reads back.
        return new Intent().putExtra("content", "package").putExtra("title", "Subscriptions");
    }
}
