package com.melroren.airklass.watching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.offline.Download;
import com.melroren.airklass.AirKlassApplication;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.main.navigation.NavigationActivity;
import com.melroren.airklass.ui.player.PlayerActivity;
import com.melroren.airklass.util.AirKlassDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * J23, download a video for offline viewing: the download button of the player screen's
 * curriculum, the download service storing the video from the replacement with its cookies.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w400dp-h4000dp-mdpi") // a screen that holds the whole curriculum
public class DownloadVideoTest extends WatchingTestBase {

    private ServiceController<AirKlassDownloadService> downloadService;

    /**
     * The download service goes with the test's app: the library keeps each service class's
     * download manager in a static that would outlive it.
     */
    @After
    public void stopDownloadService() throws ReflectiveOperationException {
        if (downloadService != null) downloadService.destroy();
        java.lang.reflect.Field helpers = com.google.android.exoplayer2.offline.DownloadService.class.getDeclaredField("downloadManagerHelpers");
        helpers.setAccessible(true);
        ((Map<?, ?>) helpers.get(null)).clear();
    }

    @Test
    public void downloadAVideoForOfflineViewing() {
        PlayerActivity activity = downloadSmallTalk().get();
        View item = item(activity, "Small talk");

        Download stored = download("102");
        assertTrue(stored.getBytesDownloaded() > 0);
        assertEquals(stored.contentLength, stored.getBytesDownloaded());
        ProgressBar progress = item.findViewById(R.id.pb_download);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(100, progress.getProgress());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Map.of("1", List.of("102")), AirKlassHelper.getInstance().parseDownloadedVideoMap(
                context.getSharedPreferences("downloaded_video", Context.MODE_PRIVATE).getString("101", null)));
        assertTrue(new File(AirKlassHelper.getInstance().getDownloadDir(context) + "102/Small talk.jpeg").length() > 0);
    }

    @Test
    public void theDownloadedListShowsTheVideoAndPlaysItWithoutNetwork() {
        downloadSmallTalk();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.close();

        NavigationActivity list = openDownloadedList();
        View row = find(list.findViewById(R.id.rv), RelativeLayout.class);
        assertEquals(View.GONE, row.findViewById(R.id.disable).getVisibility());
        row.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals("102", play.getStringExtra("clicked_video_id"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertTrue(awaitPlayer(player).getDuration() > 0);
    }

    @Test
    public void deletingADownloadTakesItOffTheList() {
        downloadSmallTalk();
        NavigationActivity list = openDownloadedList();

        find(list.findViewById(R.id.rv), RelativeLayout.class).findViewById(R.id.context_view).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> download("102") == null);
        // The list reloads at once, while the removal runs: opened again, it is empty.
        NavigationActivity again = openDownloadedList();
        assertTrue(again.findViewById(R.id.empty).isShown());
    }

    /**
     * A bought class's first video played and left, then its second downloaded from the player's
     * curriculum until the download completes.
     */
    private ActivityController<PlayerActivity> downloadSmallTalk() {
        onlineNetwork();
        logIn();
        server.recordPurchase(EMAIL, 1);
        PlayerActivity first = openPlayer("1", "101").get();
        awaitPlayer(first);
        first.onBackPressed();
        await(() -> lastPlay(101) != null);
        ActivityController<PlayerActivity> controller = openPlayer("1", "101");
        awaitPlayer(controller.get());

        item(controller.get(), "Small talk").findViewById(R.id.layout_download_wrapper).performClick();
        await(() -> {
            runDownloadService();
            Download d = download("102");
            // The app's tracker hears of the end on the main thread, after the download's record.
            return d != null && d.state == Download.STATE_COMPLETED
                    && ((AirKlassApplication) RuntimeEnvironment.getApplication()).getDownloadTracker().isDownloaded("102");
        });
        return controller;
    }

    /** The drawer's downloaded-videos screen. */
    private static NavigationActivity openDownloadedList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class).putExtra("navigation_id", R.id.nav_downloaded);
        NavigationActivity list = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        await(() -> texts(list).contains("Small talk") || list.findViewById(R.id.empty).isShown());
        return list;
    }

    /** The download of the video in the app's download manager, or null. */
    static Download download(String videoId) {
        AirKlassApplication app = (AirKlassApplication) RuntimeEnvironment.getApplication();
        for (Download d : app.getDownloadManager().getCurrentDownloads()) {
            if (d.request.uri.getPathSegments().get(1).equals(videoId)) return d;
        }
        try {
            com.google.android.exoplayer2.offline.DownloadCursor cursor = app.getDownloadManager().getDownloadIndex().getDownloads();
            try {
                while (cursor.moveToNext()) {
                    if (cursor.getDownload().request.uri.getPathSegments().get(1).equals(videoId)) return cursor.getDownload();
                }
            } finally {
                cursor.close();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /** Hands the download service the commands the app started it with, as Android does. */
    void runDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() == null || !started.getComponent().getClassName().equals(AirKlassDownloadService.class.getName())) continue;
            if (downloadService == null) downloadService = Robolectric.buildService(AirKlassDownloadService.class, started).create();
            downloadService.withIntent(started).startCommand(0, 1);
        }
    }

    /** The device's network as Android reports a working one (the download service waits for it). */
    static void onlineNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    static View item(PlayerActivity activity, String title) {
        return findItem(activity.findViewById(R.id.layout_video_curriculum), title);
    }

    private static View findItem(View view, String title) {
        if (view.getId() == R.id.layout_video_list_adapter && texts(view).toString().contains(title)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findItem(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }
}
