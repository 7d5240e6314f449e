/*
 * Checks two jobs the app runs without the user asking: posting a log line, and sending play
 * histories recorded offline. stopVideo records a stopped video through the download repository,
 * which keeps it in the play_histories preferences. Launching the main screen while logged in then
 * posts each stored history to the server and empties that store. A guest's launch leaves the
 * histories in place and posts nothing.
 */
package com.melroren.airklass.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.melroren.airklass.AirKlassApplication;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.video.download.api.VideoDownloadRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;

/** J33: the log line the app posts, and the play histories kept offline, synced once a user is logged in. */
@RunWith(AppRunner.class)
public class BackgroundWorkTest extends BrowseTestBase {

    @Test
    public void logEventPostsTheLog() {
        logIn();
        Activity main = StartScreen.launch(server);
        // The posted message is the text joined to the activity's simple name, here MainActivity.
        AirKlassHelper.getInstance().logEvent("purchase dialog failed", main);
        // The server's logs array exists only after the first post, so the wait checks for it
        // before reading its size.
        await(main, () -> server.data.has("logs") && server.data.getAsJsonArray("logs").size() == 1);
        JsonObject log = server.data.getAsJsonArray("logs").get(0).getAsJsonObject();
        assertEquals("purchase dialog failed, MainActivity", log.get("message").getAsString());
        assertEquals("android(" + main.getPackageName() + ")", log.get("platform").getAsString());
        assertEquals(101, log.get("account").getAsInt());
    }

    @Test
    public void offlinePlayHistoriesAreSyncedWhenTheMainScreenOpensLoggedIn() {
        logIn();
        // The history is recorded before launch, so the sync that runs when the main screen opens
        // finds it.
        stopVideo("102", 300, "2");
        Activity main = StartScreen.launch(server);
        await(main, () -> server.data.has("plays") && server.data.getAsJsonArray("plays").size() == 1);
        JsonObject play = server.data.getAsJsonArray("plays").get(0).getAsJsonObject();
        assertEquals(102, play.get("video").getAsInt());
        assertEquals(300, play.get("time").getAsInt());
        assertEquals("2", play.get("count").getAsString());
        assertEquals(101, play.get("account").getAsInt());
        // The synced history is removed from the local store after posting.
        assertTrue(histories().getAll().isEmpty());
    }

    @Test
    public void aGuestsPlayHistoriesWaitForALogIn() {
        stopVideo("102", 300, "2");
        Activity main = StartScreen.launch(server);
        // The condition never holds, so this just waits the full 1500 ms, enough time for a sync
        // to run had it been due.
        StartScreen.awaitScreen(main, texts -> false, 1500);
        assertTrue(!server.data.has("plays"));
        // The guest's history stays stored, one entry, for a later log-in.
        assertEquals(1, histories().getAll().size());
    }

    /** The player's record of a video stopped while offline. */
    private static void stopVideo(String videoId, int time, String count) {
        AirKlassApplication app = (AirKlassApplication) RuntimeEnvironment.getApplication();
        // The repository takes the application's download controller as its Koin parameter.
        VideoDownloadRepository videos = KoinJavaComponent.get(VideoDownloadRepository.class, null,
                () -> ParametersHolderKt.parametersOf(app.getDownloadController()));
        assertTrue(videos.markVideoStopped(videoId, time, count, false).blockingGet());
    }

    private static SharedPreferences histories() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("play_histories", Context.MODE_PRIVATE);
    }
}
