/*
 * Shared helpers for the watching tests on top of AppTestBase. A media router is set up before
 * each test and its static is cleared after, so no router outlives its test. Tests call
 * openPlayer, then awaitPlayer, which polls the main looper until the PlayerView's player is
 * READY, then drive playback with run. lastPlay reads what the server recorded, and find locates
 * the PlayerView by depth-first search.
 */
package com.melroren.airklass.watching;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melroren.airklass.R;
import com.melroren.airklass.AppTestBase;
import com.melroren.airklass.ui.player.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The watching tests: the media router that each test starts afresh, the player opened as a curriculum tap opens it. */
abstract class WatchingTestBase extends AppTestBase {

    @Before
    public void freshMediaRouter() {
        // A fresh router over this test's framework router (the static is cleared after each test).
        androidx.mediarouter.media.MediaRouter.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @After
    public void clearMediaRouter() throws ReflectiveOperationException {
        // The media-route library keeps its router in a static that outlives the test, while
        // Robolectric resets the framework's router it stands on: a fresh one for each test.
        Field global = androidx.mediarouter.media.MediaRouter.class.getDeclaredField("sGlobal");
        // The field is private and static, so it is made accessible and set with a null target
        // object; the next getInstance then builds a new router.
        global.setAccessible(true);
        global.set(null, null);
    }

    /** Runs the main looper while the app's background calls answer, until done or 10 s. */
    static void await(BooleanSupplier done) {
        // A false result of the ten-second wait, meaning the condition was not reached, becomes an
        // AssertionError.
        if (!await(done, 10000)) throw new AssertionError("not reached in time");
    }

    /** Opens the player as the class page's curriculum does for a tap on a video. */
    static ActivityController<PlayerActivity> openPlayer(String klassId, String videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("clicked_video_id", videoId)
                .putExtra("klass_id", klassId)
                .putExtra("with_video_player", true);
        // setup() runs create, start, postCreate, resume and visible, so the screen is live when
        // the controller is returned.
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    /** The player of the screen's video once its media is ready. */
    static Player awaitPlayer(Activity activity) {
        // Each part of the condition is checked in turn, so a view or player not made yet reads as
        // not done instead of throwing.
        await(() -> playerView(activity) != null && playerView(activity).getPlayer() != null
                && playerView(activity).getPlayer().getPlaybackState() == Player.STATE_READY);
        return playerView(activity).getPlayer();
    }

    static PlayerView playerView(Activity activity) {
        // Searches only under R.id.layout_video_player; null when that layout is absent or holds
        // no PlayerView.
        return find(activity.findViewById(R.id.layout_video_player), PlayerView.class);
    }

    /** Lets the clock run: the player plays on it. */
    static void run(Duration time) {
        // Only whole seconds run: getSeconds drops the fraction, so Duration.ofMillis(1500) runs
        // one second and anything under a second runs nothing.
        for (long s = 0; s < time.getSeconds(); s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The last progress of the video the replacement received, or null. */
    JsonObject lastPlay(int videoId) {
        JsonObject last = null;
        // Null both when no plays array exists yet and when no entry is for this video.
        if (!server.data.has("plays")) return null;
        for (JsonElement e : server.data.getAsJsonArray("plays")) {
            // Each match overwrites the last, so the last entry in array order wins.
            if (e.getAsJsonObject().get("video").getAsInt() == videoId) last = e.getAsJsonObject();
        }
        return last;
    }

    /**
     * Depth-first, children in index order: the view itself is tested before its children, and the
     * first match is returned; a null view gives null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
