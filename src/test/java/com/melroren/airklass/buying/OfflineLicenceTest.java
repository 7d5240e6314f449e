/*
 * Checks how the purchased list refreshes offline licences against the test server's purchase
 * records. downloadedTwoClasses records class 1 as bought and class 2 as bought but expired a
 * minute ago, and stores one downloaded video for each. Each test then opens NavigationActivity on
 * the purchased page and waits until the stored download map loses class 2. downloaded reads that
 * map back from shared preferences, so the assertions check what the app persisted, not just what
 * it shows.
 */
package com.melroren.airklass.buying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.main.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.List;
import java.util.Map;

/**
 * J27: opening the purchased list refreshes the offline licences of the downloaded classes; a
 * bought class keeps its downloads, an expired one loses them, and the list without network shows
 * what may still be played.
 */
@RunWith(AppRunner.class)
public class OfflineLicenceTest extends BuyingTestBase {

    @Test
    public void refreshKeepsTheBoughtClassesDownloadsAndDropsTheExpiredOnes() {
        // downloaded looks the map up under the id held in the user_info preferences, so the tests
        // log in before anything is stored or read.
        logIn();
        downloadedTwoClasses();

        NavigationActivity activity = open(NavigationActivity.class, new Intent().putExtra("navigation_id", R.id.nav_purchased));
        // The refresh runs after the screen opens, so the test waits on the stored map itself
        // rather than on any shown text.
        await(activity, texts -> !downloaded().containsKey("2"));

        // Class 1 keeps its video 101, while class 2's entry is removed outright instead of being
        // left as an empty list.
        assertEquals(Map.of("1", List.of("101")), downloaded());
        Context context = RuntimeEnvironment.getApplication();
        // After the refresh, isNotPurchasedKlass answers false for the running class 1 and true
        // for the expired class 2.
        assertFalse(AirKlassHelper.getInstance().isNotPurchasedKlass(context, "1"));
        assertTrue(AirKlassHelper.getInstance().isNotPurchasedKlass(context, "2"));
    }

    @Test
    public void withoutNetworkTheListShowsTheDownloadedVideosOfBoughtClassesAndTheExpiredDownloads() throws IOException {
        logIn();
        downloadedTwoClasses();
        NavigationActivity online = open(NavigationActivity.class, new Intent().putExtra("navigation_id", R.id.nav_purchased));
        await(online, texts -> !downloaded().containsKey("2"));
        Context context = RuntimeEnvironment.getApplication();
        String dir = AirKlassHelper.getInstance().getDownloadDir(context);
        // Each video gets a video file and an image in a folder named by its video id; the 201
        // folder is the one the delete at the end must remove.
        for (String file : new String[]{"101/Saying hello.mp4", "101/Saying hello.jpeg", "201/Installing Python.mp4", "201/Installing Python.jpeg"}) {
            File f = new File(dir + file);
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }

        // Clearing the active network info makes the shadowed ConnectivityManager report no
        // connection when the screen is opened a second time.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NavigationActivity offline = open(NavigationActivity.class, new Intent().putExtra("navigation_id", R.id.nav_purchased));
        // Class 2 has already left the stored map, yet without network the list still shows its
        // files on disk as an expired download.
        List<String> texts = await(offline, t -> t.contains("Installing Python"));

        assertEquals(List.of("Saying hello", "Installing Python"), BoughtClassesTest.titles(offline));
        assertTrue(texts.contains(context.getString(R.string.offline)));
        assertTrue(texts.contains(context.getString(R.string.video_expired)));

        // The expired video, tapped and deleted, leaves the list at once with its folder.
        RecyclerView list = BoughtClassesTest.shownList(offline);
        // Only the row that shows the expired title gets the tap on its R.id.view, which opens the
        // confirmation dialog accepted below.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Installing Python")) list.getChildAt(i).findViewById(R.id.view).performClick();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(offline, t -> !t.contains("Installing Python"));
        assertEquals(List.of("Saying hello"), BoughtClassesTest.titles(offline));
        assertFalse(new File(dir + "201").exists());
    }

    /** Class 1 bought and running, class 2 bought but expired, one downloaded video of each. */
    private void downloadedTwoClasses() {
        server.recordPurchase(EMAIL, 1);
        // Class 2's purchase gets an expiry one minute in the past, and that expiry is what makes
        // the refresh drop its download.
        server.recordPurchase(EMAIL, 2).addProperty("expired", Instant.now().minusSeconds(60).toString());
        Context context = RuntimeEnvironment.getApplication();
        AirKlassHelper.getInstance().addDownloadedVideo(context, "1", "101");
        AirKlassHelper.getInstance().addDownloadedVideo(context, "2", "201");
    }

    /**
     * Rebuilds the map from class id to downloaded video ids: the downloaded_video preferences
     * keep it as one string under the user's id from user_info, and parseDownloadedVideoMap turns
     * that string into the map.
     */
    private static Map<String, List<String>> downloaded() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences user = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String stored = context.getSharedPreferences("downloaded_video", Context.MODE_PRIVATE).getString(user.getString("id", null), null);
        return AirKlassHelper.getInstance().parseDownloadedVideoMap(stored);
    }
}
