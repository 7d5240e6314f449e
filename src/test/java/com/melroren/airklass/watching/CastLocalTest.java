/*
 * With no Cast device around, opens the player for a class's video, starts playback and presses
 * the media route button. It checks that the route chooser dialog shows an empty list, that the
 * cast controller has no active session, and that the video has kept playing on the device.
 * Playback position is the proof: at least five seconds must have played across the five seconds
 * run while the chooser is open.
 */
package com.melroren.airklass.watching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.mediarouter.app.MediaRouteChooserDialog;

import com.google.android.exoplayer2.Player;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.ui.player.PlayerActivity;
import com.melroren.airklass.ui.player.cast.CastPlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** J22, cast, the local half: with no Cast device about, the video plays on this device. */
@RunWith(AppRunner.class)
public class CastLocalTest extends WatchingTestBase {

    @Test
    public void withNoCastDeviceTheCastButtonOffersNoneAndPlaybackStaysLocal() {
        PlayerActivity activity = openPlayer("1", "101").get();
        Player player = awaitPlayer(activity);
        // The player's play control is clicked so that the position can be measured later.
        playerView(activity).findViewById(com.google.android.exoplayer2.ui.R.id.exo_play).performClick();

        activity.findViewById(R.id.media_route_button).performClick();
        // The chooser fragment is added by a transaction that this idle commits. Before it, the
        // lookup by tag would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
        Dialog dialog = chooser.getDialog();
        assertTrue(dialog instanceof MediaRouteChooserDialog && dialog.isShowing());
        run(Duration.ofSeconds(5));

        // An empty route list is the chooser offering no device.
        assertEquals(0, find(dialog.getWindow().getDecorView(), ListView.class).getCount());
        // The fragment in the video layout is the cast controller, and a null active session means
        // nothing was cast.
        CastPlayerController controller = (CastPlayerController) activity.getSupportFragmentManager().findFragmentById(R.id.layout_video_player);
        assertNull(controller.getActiveSession());
        assertTrue(player.isPlaying());
        // The position, in milliseconds, is in the failure message, so a stall shows how far
        // playback got.
        assertTrue(String.valueOf(player.getCurrentPosition()), player.getCurrentPosition() >= 5000);
    }
}
