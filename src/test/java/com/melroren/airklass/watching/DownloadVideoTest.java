/*
 * Exercises downloading class videos from the player's curriculum and the downloaded-videos list,
 * against the backend server from the watching base class. Downloads are driven by hand.
 * runDownloadService feeds each start intent the app sent to a single AirKlassDownloadService,
 * built on first use, and awaitDownloaded repeats that until the download manager reports each
 * video complete and the app's DownloadTracker agrees. The download helper finds a video among the
 * manager's current downloads and then in its index, matching the request URI's second path
 * segment to the id. The app's record in the "downloaded_video" preferences and the files in its
 * download folder are checked alongside what the list rows show.
 */
package com.melroren.airklass.watching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.offline.Download;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melroren.airklass.AirKlassApplication;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.main.navigation.NavigationActivity;
import com.melroren.airklass.ui.player.PlayerActivity;
import com.melroren.airklass.util.AirKlassDownloadService;
import com.melroren.airklass.util.DownloadTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

/**
 * J23, download a video for offline viewing: the download button of the player screen's
 * curriculum, the download service storing the video from the replacement with its cookies.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w400dp-h4000dp-mdpi") // a screen that holds the whole curriculum
public class DownloadVideoTest extends WatchingTestBase {

    /**
     * Built by runDownloadService on the first start intent for the service and reused after that;
     * null if the test never ran it.
     */
    private ServiceController<AirKlassDownloadService> downloadService;

    /**
     * The download service goes with the test's app: the library keeps each service class's
     * download manager in a static that would outlive it.
     */
    @After
    public void stopDownloadService() throws ReflectiveOperationException {
        if (downloadService != null) downloadService.destroy();
        // The field is reached by reflection under its exact name. If the library had no such
        // field, this would throw NoSuchFieldException after every test.
        java.lang.reflect.Field helpers = com.google.android.exoplayer2.offline.DownloadService.class.getDeclaredField("downloadManagerHelpers");
        helpers.setAccessible(true);
        ((Map<?, ?>) helpers.get(null)).clear();
    }

    @Test
    public void downloadAVideoForOfflineViewing() {
        PlayerActivity activity = downloadSmallTalk();
        View item = item(activity, "Small talk");

        Download stored = download("102");
        // A complete download has bytes downloaded equal to its content length, and the curriculum
        // row's progress bar reads 100.
        assertTrue(stored.getBytesDownloaded() > 0);
        assertEquals(stored.contentLength, stored.getBytesDownloaded());
        ProgressBar progress = item.findViewById(R.id.pb_download);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(100, progress.getProgress());
        Context context = RuntimeEnvironment.getApplication();
        // The record maps class 1 to the single video 102.
        assertEquals(Map.of("1", List.of("102")), downloadedRecord());
        // Files go in the download folder under the video id and are named by title, here
        // 102/Small talk.jpeg.
        assertTrue(new File(AirKlassHelper.getInstance().getDownloadDir(context) + "102/Small talk.jpeg").length() > 0);
    }

    @Test
    public void theDownloadedListShowsTheVideoAndPlaysItWithoutNetworkToItsEndWhichIsSentLater() throws IOException {
        downloadSmallTalk();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Offline: there is no active network info and the server is closed, so playing can only
        // use the stored file.
        shadowOf(network).setActiveNetworkInfo(null);
        server.close();

        NavigationActivity list = openDownloadedList();
        View row = find(list.findViewById(R.id.rv), RelativeLayout.class);
        // The row is not greyed out, so it can be played.
        assertEquals(View.GONE, row.findViewById(R.id.disable).getVisibility());
        row.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        // The row click starts the player for the downloaded video's id.
        assertEquals("102", play.getStringExtra("clicked_video_id"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        Player media = awaitPlayer(player);
        assertTrue(media.getDuration() > 0);

        // Watched to its end and left, the end is kept; back online, the main screen sends it.
        media.seekTo(media.getDuration() - 2000);
        // Starting two seconds from the end, four seconds of running take playback past it, and
        // the wait then needs STATE_ENDED.
        run(Duration.ofSeconds(4));
        await(() -> media.getPlaybackState() == Player.STATE_ENDED);
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Back online with a new server that the start screen is pointed at. After logging in and
        // launching, the wait is for the server to hold a last play for 102, which is checked as
        // ended.
        shadowOf(network).setActiveNetworkInfo(online);
        server = BackendServer.start();
        StartScreen.pointAt(server);
        logIn();
        StartScreen.launch(server);
        await(() -> lastPlay(102) != null);
        assertTrue(lastPlay(102).get("ended").getAsBoolean());
        // Its end: the player's clock, run on by the test, may pass the 610 s by a moment.
        assertEquals(610, lastPlay(102).get("time").getAsInt(), 1);
    }

    @Test
    public void deletingADownloadTakesItOffTheListAtOnceWithItsFolderAndRecord() {
        // Two videos of class 1 are downloaded, so deleting one must leave the other.
        onlineNetwork();
        logIn();
        PlayerActivity player = openBought(1, "101");
        tapDownload(player, "Saying hello");
        tapDownload(player, "Small talk");
        awaitDownloaded("101", "102");
        NavigationActivity list = openDownloadedList();
        ViewGroup rows = list.findViewById(R.id.rv);
        await(() -> texts(rows).contains("Small talk"));

        for (int i = 0; i < rows.getChildCount(); i++) {
            // Opens the context menu of the Small talk row only.
            if (texts(rows.getChildAt(i)).contains("Small talk")) rows.getChildAt(i).findViewById(R.id.context_view).performClick();
        }
        // The popup's content view is clicked as the delete item, then the confirmation dialog's
        // positive button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The service runs inside the wait because the removal reaches it as a start command, just
        // as the downloads did.
        await(() -> {
            runDownloadService();
            return !texts(rows).contains("Small talk") && texts(rows).toString().contains("Saying hello") && download("102") == null;
        });
        Context context = RuntimeEnvironment.getApplication();
        // The video's folder is gone and the record keeps class 1 with only 101.
        assertFalse(new File(AirKlassHelper.getInstance().getDownloadDir(context) + "102").exists());
        assertEquals(Map.of("1", List.of("101")), downloadedRecord());
    }

    @Test
    public void aFinishedDownloadIsRecordedAsItsOwnVideo() {
        addPhrasalVerbs();
        onlineNetwork();
        logIn();
        // Class 2's video 202 starts first. The second download is queued only once the tracker
        // gives 202 the state 0.
        tapDownload(openBought(2, "201"), "Your first script");
        await(() -> tracker().getDownloadState("202") == 0);
        // Queued while the first downloads, in a class the tracker looks through first.
        tapDownload(openBought(1, "101"), "Phrasal verbs");
        await(() -> tracker().getDownloadState("20") == 0);

        awaitDownloaded("202", "20");
        // Each finished video is recorded under its own class, 20 under class 1 and 202 under
        // class 2, even though "20" is a prefix of "202".
        assertEquals(Map.of("1", List.of("20"), "2", List.of("202")), downloadedRecord());
    }

    @Test
    public void theDownloadedListsRowsKeepTheirOwnStateAsItScrolls() {
        // Class 1, played and so playable, names no teacher; class 2 is bought but not started, so greyed.
        server.byId("classes", "id", 1).getAsJsonObject("master").addProperty("name", "");
        addPhrasalVerbs();
        onlineNetwork();
        logIn();
        PlayerActivity english = openBought(1, "101");
        for (String title : List.of("Saying hello", "Small talk", "Phrasal verbs")) tapDownload(english, title);
        server.recordPurchase(EMAIL, 2);
        // Unlike openBought, class 2's player is opened but not played and left, so the class
        // stays bought but not started.
        PlayerActivity python = openPlayer("2", "201").get();
        await(() -> python.findViewById(R.id.layout_video_curriculum) != null && item(python, "Your first script") != null);
        for (String title : List.of("Installing Python", "Your first script")) tapDownload(python, title);
        awaitDownloaded("101", "102", "20", "201", "202");

        RuntimeEnvironment.setQualifiers("w400dp-h200dp-mdpi"); // one row at a time
        RecyclerView rows = openDownloadedList().findViewById(R.id.rv);
        // The adapter counts six items while the expected set has five entries, one per video;
        // shownRows skips rows without a title view.
        await(() -> rows.getAdapter().getItemCount() == 6);
        // Class 1's rows show an empty teacher name and are not greyed. Class 2's rows show their
        // teacher and are greyed.
        assertEquals(Set.of("Saying hello: ", "Small talk: ", "Phrasal verbs: ",
                "Installing Python: Daniel Cho, greyed", "Your first script: Daniel Cho, greyed"), shownRows(rows));
    }

    @Test
    public void theDownloadedListKeepsEveryBoughtClassWhicheverCheckAnswersFirstAndAnExpiredRowShowsOnlyItsOwn() throws IOException {
        // Downloaded before: every video of three bought classes, paused, and of class 4, never bought.
        logIn();
        Context context = RuntimeEnvironment.getApplication();
        for (int klass = 1; klass <= 4; klass++) {
            // Classes 1 to 3 get a purchase marked stopped and an entry in the app's record. Class
            // 4 gets neither, only files.
            if (klass < 4) server.recordPurchase(EMAIL, klass).addProperty("stopped", "2021-03-10T06:00:00Z");
            for (JsonElement section : server.byId("classes", "id", klass).getAsJsonArray("sections")) {
                for (JsonElement video : section.getAsJsonObject().getAsJsonArray("videos")) {
                    String id = video.getAsJsonObject().get("id").getAsString();
                    if (klass < 4) AirKlassHelper.getInstance().addDownloadedVideo(context, String.valueOf(klass), id);
                    // An empty video file and an empty thumbnail are created for every video,
                    // class 4's too.
                    for (String file : new String[]{".mp4", ".jpeg"}) {
                        File f = new File(AirKlassHelper.getInstance().getDownloadDir(context) + id + "/" + video.getAsJsonObject().get("title").getAsString() + file);
                        f.getParentFile().mkdirs();
                        assertTrue(f.createNewFile());
                    }
                }
            }
        }
        RuntimeEnvironment.setQualifiers("w400dp-h200dp-mdpi"); // one row at a time
        // Opened again and again, the classes' checks answering at once: none may drop another's answer.
        for (int opening = 0; opening < 10; opening++) {
            CountDownLatch answers = new CountDownLatch(1);
            // A fresh latch goes under the purchased-videos path for each opening. The list is
            // built, 300 ms pass, and then the latch is counted down.
            server.held.put("/api/v1/purchased_videos_", answers);
            Intent intent = new Intent(context, NavigationActivity.class).putExtra("navigation_id", R.id.nav_downloaded);
            RecyclerView rows = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get().findViewById(R.id.rv);
            await(() -> false, 300);
            answers.countDown();
            await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
            // All ten openings must give the same set: every bought class's videos greyed and
            // paused, plus one row from outside the record that is greyed, not paused, and has an
            // empty teacher.
            assertEquals(Set.of("Saying hello: Grace Lee, greyed, paused", "Small talk: Grace Lee, greyed, paused", "Meetings: Grace Lee, greyed, paused",
                    "Installing Python: Daniel Cho, greyed, paused", "Your first script: Daniel Cho, greyed, paused",
                    "Paper and brushes: Hana Yoon, greyed, paused", "Warm-up: , greyed"), shownRows(rows));
        }
    }

    /** Each row's title, teacher and state as the list shows them, scrolled down and back up. */
    private static Set<String> shownRows(RecyclerView rows) {
        Set<String> shown = new HashSet<>();
        for (int direction : new int[]{1, -1}) {
            while (rows.canScrollVertically(direction)) {
                // Scrolls 40 px at a time to the end, then back to the top, collecting every row
                // that passes through view. With one row on screen at a time, each row is visited.
                rows.scrollBy(0, direction * 40);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    View row = rows.getChildAt(i);
                    if (row.findViewById(R.id.title) == null) continue;
                    boolean greyed = row.findViewById(R.id.disable).getVisibility() == View.VISIBLE;
                    boolean paused = row.findViewById(R.id.stop_cover).getVisibility() == View.VISIBLE;
                    // A greyed, paused row titled "Small talk " with teacher Grace Lee gives
                    // "Small talk: Grace Lee, greyed, paused". The title is trimmed but the
                    // teacher is not.
                    shown.add(((TextView) row.findViewById(R.id.title)).getText().toString().trim() + ": "
                            + ((TextView) row.findViewById(R.id.master_name)).getText() + (greyed ? ", greyed" : "") + (paused ? ", paused" : ""));
                }
            }
        }
        return shown;
    }

    /** A video of the test's own in class 1's first section: its id is part of the address of class 2's /vod/202/. */
    private void addPhrasalVerbs() {
        // Edits, in place, the video list of class 1's first section in the server's data.
        server.byId("classes", "id", 1).getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("videos").add(new Gson().fromJson(
                "{'id': 20, 'hash': 'v20ph', 'title': 'Phrasal verbs', 'duration': 300, 'previewable': false}", JsonObject.class));
    }

    /** The bought class's player, opened again after its first video was played and left. */
    private PlayerActivity openBought(int klassId, String firstVideoId) {
        server.recordPurchase(EMAIL, klassId);
        PlayerActivity first = openPlayer(String.valueOf(klassId), firstVideoId).get();
        awaitPlayer(first);
        first.onBackPressed();
        // The second opening comes only after the server holds a last play for the first video, so
        // the curriculum loads with that play recorded.
        await(() -> lastPlay(Integer.parseInt(firstVideoId)) != null);
        PlayerActivity again = openPlayer(String.valueOf(klassId), firstVideoId).get();
        awaitPlayer(again);
        return again;
    }

    /** A bought class's second video downloaded from the player's curriculum until the download completes. */
    private PlayerActivity downloadSmallTalk() {
        onlineNetwork();
        logIn();
        PlayerActivity player = openBought(1, "101");
        tapDownload(player, "Small talk");
        awaitDownloaded("102");
        return player;
    }

    private static void tapDownload(PlayerActivity player, String title) {
        // The curriculum item is matched by its texts containing the title.
        item(player, title).findViewById(R.id.layout_download_wrapper).performClick();
    }

    /** Runs the download service until the videos' downloads are complete and the app's tracker knows it. */
    private void awaitDownloaded(String... videoIds) {
        await(() -> {
            runDownloadService();
            // Every listed id must be complete in the same round; one missing or unfinished
            // download keeps the wait going.
            for (String id : videoIds) {
                Download d = download(id);
                // The app's tracker hears of the end on the main thread, after the download's record.
                if (d == null || d.state != Download.STATE_COMPLETED || !tracker().isDownloaded(id)) return false;
            }
            return true;
        });
    }

    private static DownloadTracker tracker() {
        return ((AirKlassApplication) RuntimeEnvironment.getApplication()).getDownloadTracker();
    }

    /** The signed-in user's downloaded videos as the app records them: class id to video ids. */
    private static Map<String, List<String>> downloadedRecord() {
        // The record is read under the key "101" of the "downloaded_video" preferences and parsed
        // by the app's own helper.
        return AirKlassHelper.getInstance().parseDownloadedVideoMap(RuntimeEnvironment.getApplication()
                .getSharedPreferences("downloaded_video", Context.MODE_PRIVATE).getString("101", null));
    }

    /** The drawer's downloaded-videos screen, once loaded. */
    private static NavigationActivity openDownloadedList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class).putExtra("navigation_id", R.id.nav_downloaded);
        NavigationActivity list = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        // Loaded means rows are shown, or else the empty view is.
        await(() -> ((ViewGroup) list.findViewById(R.id.rv)).getChildCount() > 0 || list.findViewById(R.id.empty).isShown());
        return list;
    }

    /** The download of the video in the app's download manager, or null. */
    static Download download(String videoId) {
        AirKlassApplication app = (AirKlassApplication) RuntimeEnvironment.getApplication();
        for (Download d : app.getDownloadManager().getCurrentDownloads()) {
            // The id is the URI's second path segment, so a path /vod/202/... gives ["vod", "202",
            // ...] and matches "202", never "20".
            if (d.request.uri.getPathSegments().get(1).equals(videoId)) return d;
        }
        try {
            // A video not among the current downloads is looked up in the manager's index, and the
            // cursor is closed either way.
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
        // Drains every started service intent and skips those for other services. The service is
        // built and created once, on the first matching intent, and each intent is then delivered
        // as a start command with flags 0 and start id 1.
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
        // The active network gets both the internet and the validated capability.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    static View item(PlayerActivity activity, String title) {
        return findItem(activity.findViewById(R.id.layout_video_curriculum), title);
    }

    private static View findItem(View view, String title) {
        // An item is a view with the list adapter's layout id whose texts include the title. The
        // search is depth-first and returns the first match, or null.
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
