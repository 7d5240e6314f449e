/*
 * Drives the lecture player end to end under Robolectric. Each test signs in and records a
 * purchase of class 1 on the test server. It then opens PlayerActivity by one of the app's routes:
 * the curriculum's intent, a class link, a video link or the main screen's card. It waits until
 * the screen's ExoPlayer is READY and checks the texts the screen shows. The first test also
 * plays, changes speed, pauses and leaves, then reopens the video to check the position that was
 * stored and restored.
 */
package com.melroren.airklass.watching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/**
 * J21, play a lecture video: the player screen the class page's curriculum opens, its video
 * streamed from the replacement with the cookies the replacement hands out.
 */
@RunWith(AppRunner.class)
public class PlayVideoTest extends WatchingTestBase {

    @Test
    public void playALectureVideo() {
        logIn();
        server.recordPurchase(EMAIL, 1);
        PlayerActivity activity = openPlayer("1", "101").get();
        Player player = awaitPlayer(activity);

        assertEquals("Everyday English Conversation", text(activity, R.id.tv_klass_title));
        assertEquals("  Saying hello", text(activity, R.id.tv_video_title));
        // The query string is cut off before comparing, so only scheme, host and path are checked;
        // for example base/vod/101/lecture.mp4?x=1 compares as base/vod/101/lecture.mp4.
        assertEquals(server.baseUrl() + "/vod/101/lecture.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString().replaceAll("\\?.*", ""));
        // The replacement's media opened (it does so only with the video's cookie): 7 minutes.
        assertEquals(420000, player.getDuration());
        // The class's period has not started: the video waits for the user's play.
        assertFalse(player.getPlayWhenReady());

        // ExoPlayer's own play button, found inside the PlayerView, is clicked, so playback starts
        // as it does for a user's tap.
        playerView(activity).findViewById(com.google.android.exoplayer2.ui.R.id.exo_play).performClick();
        // run advances the main looper's clock one second at a time, so 20 s of playback pass; the
        // position check below needs at least 20000 ms.
        run(Duration.ofSeconds(20));
        View speed = activity.findViewById(R.id.tv_play_speed);
        assertEquals("1.0x", text(activity, R.id.tv_play_speed));
        // One tap moves the speed from 1.0x to 1.25x; both the label and the player's playback
        // parameters are checked, the float with zero tolerance.
        speed.performClick();
        assertEquals("1.25x", text(activity, R.id.tv_play_speed));
        assertEquals(1.25f, player.getPlaybackParameters().speed, 0f);
        run(Duration.ofSeconds(8));
        // The user pauses and leaves: the position stays where it was.
        playerView(activity).findViewById(com.google.android.exoplayer2.ui.R.id.exo_pause).performClick();
        // Read after the pause so the value no longer moves; it is what the server's record and
        // the reopened player are compared with.
        long position = player.getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 20000);

        // After leaving, await runs the looper until the server's data holds a play entry for
        // video 101.
        activity.onBackPressed();
        await(() -> lastPlay(101) != null);
        // Whole seconds are expected: the cast truncates, so a position of 30250 ms must be stored
        // as 30.
        assertEquals((int) (position / 1000), lastPlay(101).get("time").getAsInt());

        // Opened again, the video starts where it was left, and the period's end is shown.
        PlayerActivity again = openPlayer("1", "101").get();
        Player resumed = awaitPlayer(again);
        // The resumed position is the stored seconds times 1000, so the sub-second part is lost:
        // 30250 ms stored as 30 resumes at exactly 30000 ms.
        assertEquals(position / 1000 * 1000, resumed.getCurrentPosition());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_expired).getVisibility());
        assertEquals("90 days left", text(again, R.id.tv_expired));
    }

    @Test
    public void aClassLinkWithAVideoOpensThePlayerOnThatVideo() throws ClassNotFoundException {
        logIn();
        server.recordPurchase(EMAIL, 1);
        // The class page forwards the link's video to the player.
        Activity klass = openLink("https://learnhub.example/k/k7f3a1?v=v102bb");
        // Robolectric does not launch started activities by itself, so the class page's next
        // started intent is checked to target PlayerActivity and the activity is then built from
        // that same intent.
        Intent forwarded = shadowOf(klass).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), forwarded.getComponent().getClassName());
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, forwarded).setup().get();
        awaitPlayer(activity);
        assertEquals("Everyday English Conversation", text(activity, R.id.tv_klass_title));
        assertEquals("Small talk", text(activity, R.id.tv_video_title));
    }

    @Test
    public void aVideoLinkOpensThePlayerOnItsVideo() throws ClassNotFoundException {
        logIn();
        server.recordPurchase(EMAIL, 1);
        // The link's result is cast to PlayerActivity, so a video link must land on the player
        // directly; a ClassCastException fails the test otherwise.
        PlayerActivity activity = (PlayerActivity) openLink("https://learnhub.example/v/v103cc");
        awaitPlayer(activity);
        assertEquals("Meetings", text(activity, R.id.tv_video_title));
    }

    @Test
    public void aPlayedBoughtClassOpensFromItsCardWithItsDetails() {
        logIn();
        server.accepted.put(101, List.of(1, 2)); // agreed before: the main screen asks nothing
        // The purchase record gets a first_played time, which makes this the played-class case
        // that the test covers.
        server.recordPurchase(EMAIL, 1).addProperty("first_played", "2021-03-10T06:00:00Z");
        Activity main = StartScreen.launch(server);
        awaitCard(main, "Everyday English Conversation").performClick();
        // As in the class-link test, the intent the card started is turned into an activity by
        // hand.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        awaitPlayer(player);

        assertEquals("Everyday English Conversation", text(player, R.id.tv_klass_title));
        assertEquals("Grace Lee", text(player, R.id.tv_master_name));
        assertEquals("90 days left", text(player, R.id.tv_expired));
    }
}
