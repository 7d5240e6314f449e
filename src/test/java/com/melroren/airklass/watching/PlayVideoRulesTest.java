/*
 * Robolectric tests that drive PlayerActivity against the server object from WatchingTestBase.
 * Before opening the player, a test may reshape that server's JSON data, for example by moving or
 * prepending sections or recording a purchase. Playback tests seek a real ExoPlayer to two seconds
 * before a video's end. They step its playback looper together with the main looper, then read the
 * progress records the server keeps under "plays". Other tests enter the player from
 * notifications, links or a plain open, then check tabs, curriculum texts, the denial view or
 * download preferences. Screen content arrives asynchronously, so checks poll with await.
 */
package com.melroren.airklass.watching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.ui.main.MainActivity;
import com.melroren.airklass.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The rules the player screen's jobs rest on: the next video, who may watch, downloads offline. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w400dp-h4000dp-mdpi")
public class PlayVideoRulesTest extends WatchingTestBase {

    @Test
    public void atTheEndOfAVideoItsEndIsSentAndTheNextVideoFollows() {
        // Video 101 lasts 420000 ms (see the guest test), so 418000 leaves two seconds to play.
        PlayerActivity activity = playedToItsEnd("101", 418000);

        // Both must hold: the end record has reached the server and the title has switched to the
        // following video.
        await(() -> ended(101) != null && text(activity, R.id.tv_video_title).equals("Small talk"));
        // The end is reported in whole seconds: 420, the full length, not the 418 it started from.
        assertEquals(420, ended(101).get("time").getAsInt());
        Player next = awaitPlayer(activity);
        // 610000 ms is video 102's length, the same video the section test plays from 608000.
        assertEquals(610000, next.getDuration());
    }

    /** At the end of a section's last video the next video is the first of the next section that has one. */
    @Test
    public void atTheEndOfASectionAnEmptySectionIsSkippedForTheNextVideo() {
        com.google.gson.JsonArray sections = server.byId("classes", "id", 1).getAsJsonArray("sections");
        // Index 1 is the second section; removing it, then appending the empty section and it
        // again, gives the order: first section, empty "Coming soon", second section.
        JsonElement office = sections.remove(1);
        sections.add(new com.google.gson.Gson().fromJson("{id: 9, title: 'Coming soon', videos: []}", JsonObject.class));
        sections.add(office);
        // 608000 is two seconds before the end of video 102, the last video of the first section.
        PlayerActivity activity = playedToItsEnd("102", 608000);

        await(() -> ended(102) != null && text(activity, R.id.tv_video_title).equals("Meetings"));
        // 735000 ms tells the newly loaded video apart from the 610000 ms one that just ended.
        assertEquals(735000, awaitPlayer(activity).getDuration());
    }

    /** A player that the system makes again after its process was restored goes back to the main screen. */
    @Test
    public void aPlayerMadeAgainByTheSystemGoesBackToTheMainScreen() {
        logIn();
        server.recordPurchase(EMAIL, 1);
        org.robolectric.android.controller.ActivityController<PlayerActivity> player = openPlayer("1", "101");
        awaitPlayer(player.get());

        // recreate() destroys and rebuilds the activity from its saved state, as the system does
        // after restoring a process.
        player.recreate();

        assertTrue(player.get().isFinishing());
        // player.get() now returns the rebuilt instance, so its shadow holds the intent it
        // started.
        assertEquals(MainActivity.class.getName(), shadowOf(player.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A purchaser's player of class 1 at the video, played from two seconds before its end until past it. */
    private PlayerActivity playedToItsEnd(String videoId, long twoSecondsBeforeTheEnd) {
        logIn();
        server.recordPurchase(EMAIL, 1);
        PlayerActivity activity = openPlayer("1", videoId).get();
        Player player = awaitPlayer(activity);
        playerView(activity).findViewById(com.google.android.exoplayer2.ui.R.id.exo_play).performClick();
        player.seekTo(twoSecondsBeforeTheEnd);
        // The clock runs in tenths, and the player's thread catches up with each until the end,
        // so the end is reported within a tenth of the video's length.
        boolean[] end = new boolean[1];
        // A one-element array lets the anonymous listener set a flag that the loop reads; |= keeps
        // it true once STATE_ENDED has been seen.
        player.addListener(new Player.Listener() {
            @Override public void onPlaybackStateChanged(int state) {
                end[0] |= state == Player.STATE_ENDED;
            }
        });
        // 40 steps of 100 ms advance four seconds of main-looper time, twice the two seconds left
        // to play.
        for (int tenth = 0; tenth < 40; tenth++) {
            // Once the end has been seen, this player's playback looper is no longer idled; only
            // the main looper keeps advancing.
            if (!end[0]) shadowOf(((com.google.android.exoplayer2.ExoPlayer) player).getPlaybackLooper()).idle();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    /** The progress of the video the replacement received with its end, or null. */
    private JsonObject ended(int videoId) {
        // The server data may not yet hold a "plays" array, in which case nothing has ended.
        if (!server.data.has("plays")) return null;
        for (JsonElement e : server.data.getAsJsonArray("plays")) {
            JsonObject play = e.getAsJsonObject();
            // Records without the ended flag are skipped; the first ended record of that video is
            // returned.
            if (play.get("video").getAsInt() == videoId && play.get("ended").getAsBoolean()) return play;
        }
        return null;
    }

    /** A bought class's answer notification opens the player at its question tab, whose number is enlarged. */
    @Test
    public void anAnswerNotificationOpensThePlayerAtItsQuestionTabWhoseNumberIsEnlarged() {
        logIn();
        server.recordPurchase(EMAIL, 1);
        // The reviews answer after the questions, so the question tab is told before its turn.
        java.util.concurrent.CountDownLatch reviews = new java.util.concurrent.CountDownLatch(1);
        server.held.put("/api/v1/klass/1/reviews", reviews);
        // The extras mimic a notification: class "1" and the object type that selects the question
        // tab.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("klass_id", "1").putExtra("notification_object_type", "questionanswer");
        PlayerActivity activity = org.robolectric.Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(R.id.tabs);
        run(Duration.ofSeconds(2));
        // The reviews reply is released only after two seconds of looper time.
        reviews.countDown();
        await(() -> questionTab(tabs) != null);

        android.text.Spanned label = (android.text.Spanned) questionTab(tabs).getText();
        // Only the first AbsoluteSizeSpan is read; a label with none fails here with an index
        // error.
        Object size = label.getSpans(0, label.length(), android.text.style.AbsoluteSizeSpan.class)[0];
        assertEquals("Q&A 2", label.toString());
        // Offset 4 is just past "Q&A ", so the enlarged span starts at the count "2".
        assertEquals(4, label.getSpanStart(size));
        assertEquals("question", tabs.getTabAt(tabs.getSelectedTabPosition()).getTag());
    }

    /**
     * Returns the first tab tagged "question", or null while none exists, which the await above
     * polls for.
     */
    private static com.google.android.material.tabs.TabLayout.Tab questionTab(com.google.android.material.tabs.TabLayout tabs) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("question".equals(tabs.getTabAt(i).getTag())) return tabs.getTabAt(i);
        }
        return null;
    }

    /** The class's first section, added before the others, holds no video. */
    private void emptyFirstSection() {
        JsonObject klass = server.byId("classes", "id", 1);
        // A new array is built because JsonArray cannot insert at index 0; the existing sections
        // are copied after the empty one.
        com.google.gson.JsonArray sections = new com.google.gson.JsonArray();
        sections.add(new com.google.gson.Gson().fromJson("{id: 9, title: 'Before you start', videos: []}", JsonObject.class));
        sections.addAll(klass.getAsJsonArray("sections"));
        klass.add("sections", sections);
    }

    @Test
    public void aVideoNotificationOpensTheCurriculumThoughTheFirstSectionHasNoVideo() {
        // Must run before the player opens, so the server answers with the empty section first.
        emptyFirstSection();
        logIn();
        server.recordPurchase(EMAIL, 1);

        // The player as the class page opens it for a bought class from a new-video notification.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("klass_id", "1").putExtra("notification_object_type", "video");
        PlayerActivity activity = org.robolectric.Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        View curriculum = activity.findViewById(R.id.layout_video_curriculum);
        await(() -> texts(curriculum).contains("Greetings"));

        // The collected texts are the failure message, so a missing title shows what the
        // curriculum held.
        assertTrue(texts(curriculum).toString(), texts(curriculum).containsAll(java.util.List.of("Before you start", "Greetings", "At the office")));
    }

    @Test
    public void aVideoLinkOpensThePlayerAndItsCurriculumThoughTheFirstSectionHasNoVideo() throws ClassNotFoundException {
        emptyFirstSection();
        logIn();
        server.recordPurchase(EMAIL, 1);
        // The cast fails if the link leads to any screen other than the player.
        PlayerActivity activity = (PlayerActivity) openLink("https://learnhub.example/v/v103cc");
        // The curriculum layout may not exist yet, so findViewById is checked for null before the
        // texts are trusted.
        await(() -> activity.findViewById(R.id.layout_video_curriculum) != null && texts(activity).contains("Greetings"));
        View curriculum = activity.findViewById(R.id.layout_video_curriculum);

        assertEquals("Meetings", text(activity, R.id.tv_video_title));
        assertTrue(texts(curriculum).toString(), texts(curriculum).containsAll(java.util.List.of("Before you start", "Greetings", "At the office")));
    }

    @Test
    public void aMembersOnlyClassLinkWithAVideoSaysInThePlayerThatTheClassCannotBeOpened() throws ClassNotFoundException {
        // No logIn here, so the link is opened as a guest; the next intent started by the screen
        // it opens is used to build the player.
        android.app.Activity klass = openLink("https://learnhub.example/k/k4e1f6?v=v401gg");
        // Robolectric does not start the next activity itself, so the player is built from that
        // intent by hand.
        PlayerActivity player = org.robolectric.Robolectric.buildActivity(PlayerActivity.class, shadowOf(klass).getNextStartedActivity()).setup().get();
        await(() -> player.findViewById(R.id.permission_denied_view).isShown());

        assertEquals("You can't open this class.", text(player, R.id.tv_permission_denied_reason));
    }

    @Test
    public void aGuestWatchesAPreviewVideoWithoutAPurchase() {
        // Without logIn or a purchase, the player still gets video 101's full 420000 ms length.
        PlayerActivity activity = openPlayer("1", "101").get();
        Player player = awaitPlayer(activity);

        assertEquals(420000, player.getDuration());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_expired).getVisibility());
    }

    @Test
    public void tappingDownloadWithoutNetworkSaysSoAndDownloadsNothing() {
        logIn();
        server.recordPurchase(EMAIL, 1);
        PlayerActivity activity = openPlayer("1", "101").get();
        awaitPlayer(activity);
        Context context = RuntimeEnvironment.getApplication();
        // The network goes away only after the player has loaded, so only the download click sees
        // no active network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // "Small talk" is video 102, whose download is checked below.
        DownloadVideoTest.item(activity, "Small talk").findViewById(R.id.layout_download_wrapper).performClick();
        await(() -> texts(activity).contains(context.getString(R.string.offline)));
        // One more second lets a download that started anyway show up before the checks.
        run(Duration.ofSeconds(1));
        assertTrue(context.getSharedPreferences("downloads", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(DownloadVideoTest.download("102"));
    }
}
