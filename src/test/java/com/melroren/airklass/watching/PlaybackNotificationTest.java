/*
 * Plays a lecture video, sends the player screen to the background and checks the notification the
 * app then posts. The notification must have the video's title, the class name, three actions, and
 * be the service's foreground notification. Its pause action must pause the player and swap to
 * play. Bringing the screen back must remove the notification and take the service out of the
 * foreground. The helpers at the end read the posted notification through Robolectric's
 * notification manager shadow.
 */
package com.melroren.airklass.watching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.ui.player.PlayerActivity;
import com.melroren.airklass.ui.player.cast.CastPlayerController;
import com.melroren.airklass.util.PlayerNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J21, the playback notification: a video that plays on while the app goes to the background
 * shows its notification with its controls, held in the foreground by PlayerNotificationService.
 */
@RunWith(AppRunner.class)
public class PlaybackNotificationTest extends WatchingTestBase {

    @Test
    public void aVideoPlayingInTheBackgroundShowsItsNotificationWithControls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android binds the service the controller asks for; Robolectric is told which one it is.
        PlayerNotificationService service = Robolectric.setupService(PlayerNotificationService.class);
        // onBind(null) gives the binder that Robolectric hands to any bindService for this
        // component, so the app and the test share one service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerNotificationService.class), service.onBind(null));
        ActivityController<PlayerActivity> screen = openPlayer("1", "101");
        Player player = awaitPlayer(screen.get());
        playerView(screen.get()).findViewById(com.google.android.exoplayer2.ui.R.id.exo_play).performClick();
        // Two seconds of play, so the video is playing when the screen leaves the foreground.
        run(Duration.ofSeconds(2));

        // pause then stop follows the lifecycle order; idling the main looper runs the work posted
        // meanwhile before the notification is read.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = notification();
        assertEquals("Saying hello", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Everyday English Conversation", shown.extras.getString(Notification.EXTRA_TEXT));
        // Titles are compared in order; index 1 is the pause action that is sent below.
        assertEquals(List.of("Rewind", "Pause", "Fast forward"), actions(shown));
        // The very notification posted must be the one the service last put in the foreground.
        assertEquals(shown, shadowOf(service).getLastForegroundNotification());
        // Three more seconds in the background must not stop playback.
        run(Duration.ofSeconds(3));
        assertTrue(player.isPlaying());

        // Its pause control pauses the video and offers play in its place.
        shown.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        // Read afresh: the notification now posted under the same id must carry Play in the
        // middle.
        assertEquals(List.of("Rewind", "Play", "Fast forward"), actions(notification()));

        // Back in the app, the notification goes and the service leaves the foreground.
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // notificationOrNull is used here because no notification is the expected case;
        // notification() would throw.
        assertNull(notificationOrNull());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /**
     * Looks the notification up by CastPlayerController.NOTIFICATION_ID; null when none is posted
     * under that id.
     */
    private static Notification notificationOrNull() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(CastPlayerController.NOTIFICATION_ID);
    }

    /**
     * Fails the test with an AssertionError instead of returning null, so callers can read extras
     * and actions directly.
     */
    private static Notification notification() {
        Notification n = notificationOrNull();
        if (n == null) throw new AssertionError("no notification");
        return n;
    }

    /**
     * Action titles in posting order; a notification without actions gives an empty list rather
     * than a NullPointerException.
     */
    private static List<String> actions(Notification n) {
        List<String> titles = new ArrayList<>();
        if (n.actions != null) for (Notification.Action a : n.actions) titles.add(a.title.toString());
        return titles;
    }
}
