/*
 * Robolectric tests that drive the live stream screen, the main screen and the class and player
 * screens against the test server held by the base class. Most tests open the stream screen
 * through open(), which fetches stream 7 from the repository and passes it with the purchase flag
 * as extras. They then wait on the chat list, read row by row through its adapter by column().
 * Messages go out through send(), and lastServedMessage() reads back what the server stored. The
 * main-screen tests first call addLiveClass() to edit the server's data, so that the screens they
 * launch afterwards load the new class and stream.
 */
package com.melroren.airklass.watching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.ivs.player.PlayerView;
import com.amazonaws.ivs.player.TextMetadataCue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.chat.model.LiveStreamingData;
import com.melroren.airklass.livestream.repository.LiveStreamRepository;
import com.melroren.airklass.ui.klass.KlassActivity;
import com.melroren.airklass.ui.player.PlayerActivity;
import com.melroren.airklass.ui.streaming.LiveStreamingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * J20, watch a live stream with chat: a live class on the main screen, its curriculum offering the
 * stream on the class page and in the player, and the stream's screen that the curriculum opens (the
 * stream's data and the purchase flag as its extras), polling the stream and its chat from the
 * replacement.
 */
@RunWith(AppRunner.class)
public class LiveStreamingTest extends WatchingTestBase {

    @Test
    public void purchaserWatchesTheLiveStreamAndChats() {
        // A logged-in buyer sees the two messages the server already holds and the viewer count,
        // plays the stream's media URI, sends a trimmed message, and then receives another
        // viewer's message through a timed metadata cue.
        logIn();
        server.recordPurchase(EMAIL, 3);
        LiveStreamingActivity activity = open(true);

        // Chat and viewer count are awaited together, since either may appear first.
        await(() -> chat(activity).size() == 2 && texts(activity).contains("12 watching"));
        assertEquals(List.of("Good morning from Busan!", "Today we start with a wet wash."), chat(activity));
        assertEquals(server.baseUrl() + "/media/live/7.m3u8",
                ((PlayerView) activity.findViewById(R.id.ivs_player)).getPlayer().getMediaUri().toString());

        // The padding spaces check that the text is trimmed both where it is shown and where the
        // server stores it, as the next asserts show.
        send(activity, "  Which brush for the sky?  ");
        await(() -> chat(activity).size() == 3);
        assertEquals("Which brush for the sky?", chat(activity).get(2));
        // A message that was accepted leaves the box empty.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_chat)).getText().toString());
        assertEquals("Which brush for the sky?", lastServedMessage());
        // A buyer is never shown the login or purchase dialog.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Their times as the app shows its other times.
        assertEquals(List.of("2021.3.10", "2021.3.10", activity.getString(R.string.date_just_moment_ago)), column(activity, R.id.tv_chat_time));

        // Another viewer's message, told by the stream's timed metadata, shows with the activity's time.
        ((PlayerView) activity.findViewById(R.id.ivs_player)).getPlayer().deliverCue(new TextMetadataCue(0, 0, "", "{\"uid\": 9, "
                + "\"message\": \"Lovely colours!\", \"user\": {\"id\": 12, \"name\": \"Jae\"}, \"created\": \"2021-03-10T07:13:00.000000GMT\"}", ""));
        // The cue's message is appended as the fourth row, index 3, after the two held messages
        // and the one just sent.
        assertEquals("Lovely colours!", chat(activity).get(3));
        // The expected time is formatted here with the Korean-locale "a hh:mm" pattern in the
        // JVM's default zone, so it matches in any zone. The cue's "created" value, with its
        // microseconds and GMT suffix, must therefore parse to the same instant, 07:13Z.
        assertEquals(new SimpleDateFormat("a hh:mm", Locale.KOREA).format(Date.from(Instant.parse("2021-03-10T07:13:00Z"))),
                column(activity, R.id.tv_chat_time).get(3));
    }

    /** A chat message reaches the replacement and the chat whole, its '&', '+' and '%' kept. */
    @Test
    public void aChatTextKeepsItsAmpersandPlusAndPercent() {
        logIn();
        server.recordPurchase(EMAIL, 3);
        LiveStreamingActivity activity = open(true);
        await(() -> chat(activity).size() == 2);

        // '&', '+' and '%' are the characters that form or URL encoding would change. Reading the
        // server's stored copy checks them on the way out, and reading the list checks them on the
        // way back.
        send(activity, "Tea & biscuits + 100%");
        await(() -> chat(activity).size() == 3);
        assertEquals("Tea & biscuits + 100%", lastServedMessage());
        assertEquals("Tea & biscuits + 100%", chat(activity).get(2));
    }

    /** Android hands the stream's data to its screen in a parcel: it arrives as the curriculum sent it. */
    @Test
    public void theStreamsDataArrivesWholeThroughItsParcel() {
        // The repository is taken from Koin, and blockingGet waits for its single result.
        LiveStreamingData stream = KoinJavaComponent.<LiveStreamRepository>get(LiveStreamRepository.class).getLiveStream("7").blockingGet();
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // The whole Intent is written into the parcel, as Android does when it starts an activity.
        new Intent().putExtra("live_streaming_data", stream).writeToParcel(parcel, 0);
        // The parcel is rewound so that reading starts at the data just written.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // Setting the loader lets the extras bundle unparcel LiveStreamingData with the app's
        // class loader.
        delivered.setExtrasClassLoader(LiveStreamingData.class.getClassLoader());

        // The comparison uses LiveStreamingData.equals, so each field it compares must survive the
        // round trip.
        assertEquals(stream, delivered.getParcelableExtra("live_streaming_data"));
    }

    @Test
    public void guestIsAskedToLogInAndCannotSend() {
        // Without logIn there is no session, so the screen asks the viewer to log in.
        LiveStreamingActivity activity = open(false);

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.live_streaming_need_login_message),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // The positive button must finish the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
    }

    @Test
    public void accountWithoutThePurchaseIsAskedToBuyAndTheReplacementRefusesItsMessage() {
        // Logged in, but with no purchase recorded.
        logIn();
        LiveStreamingActivity activity = open(false);

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.live_streaming_need_purchase_message),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A viewer without the purchase still receives the chat.
        await(() -> chat(activity).size() == 2);
        send(activity, "Hello?");
        // The replacement answers HasNotPermission: the chat is switched off for this viewer.
        await(() -> texts(activity).contains("12 watching, chat off"));
        // The refused text never becomes a row.
        assertEquals(2, chat(activity).size());
        // The server's last message is still the second held one, so nothing was stored.
        assertEquals("Today we start with a wet wash.", lastServedMessage());
    }

    @Test
    public void aSecondMessageWithinASecondIsHeldBackWithItsText() {
        logIn();
        server.recordPurchase(EMAIL, 3);
        LiveStreamingActivity activity = open(true);
        await(() -> chat(activity).size() == 2);

        // The two sends run back to back, each followed by idling the main looper.
        send(activity, "First!");
        send(activity, "Second!");
        TextView error = activity.findViewById(R.id.tv_chat_error);
        // The second send shows the duplicate error instead of posting.
        assertEquals(activity.getString(R.string.live_streaming_chat_duplicate_user_error), error.getText().toString());
        // The held-back text stays in the box, so it can be sent again.
        assertEquals("Second!", ((EditText) activity.findViewById(R.id.et_chat)).getText().toString());
        await(() -> chat(activity).size() == 3);
        assertEquals("First!", lastServedMessage());
        // Only the first message reaches the list.
        assertFalse(chat(activity).contains("Second!"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h2400dp-mdpi") // a main screen that holds the picks row
    public void aLiveClassShowsOnTheMainScreenAndItsClassPageOffersTheStream() {
        // The class is added before the main screen launches, so that the screen loads it.
        addLiveClass();
        Activity main = StartScreen.launch(server);
        View card = awaitCard(main, "Night River Sketching");
        // The stream started 150 minutes before, which shows as 2 hours ago, so the half hour is
        // dropped.
        assertEquals("Live since " + String.format(main.getString(R.string.date_hours_ago), 2), text(card, R.id.tv_live_started_time));

        card.performClick();
        // Robolectric records started intents instead of launching them, so the next screen is
        // built by hand from the recorded intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(KlassActivity.class.getName(), opened.getComponent().getClassName());
        KlassActivity page = Robolectric.buildActivity(KlassActivity.class, opened).setup().get();
        // The live layout must both exist and be shown.
        await(() -> page.findViewById(R.id.layout_live_streaming) != null && page.findViewById(R.id.layout_live_streaming).isShown());
        assertEquals("Live: the river at night", text(page.findViewById(R.id.layout_video_curriculum), R.id.tv_live_title));
    }

    @Test
    @Config(qualifiers = "w1280dp-h2400dp-mdpi")
    public void aBoughtLiveClassOncePlayedOpensThePlayerWhoseCurriculumEntersTheStream() {
        addLiveClass();
        logIn();
        server.accepted.put(101, List.of(1, 2)); // agreed before: the main screen asks nothing
        // The purchase is of the class that addLiveClass added, id 30.
        server.recordPurchase(EMAIL, 30);
        // Its first opening plays its video, and the player is left.
        PlayerActivity first = openFromMainScreen();
        awaitPlayer(first);
        first.onBackPressed();
        // The server records a play of video 3001 before the second opening.
        await(() -> lastPlay(3001) != null);

        PlayerActivity player = openFromMainScreen();

        // A one-element array lets the lambda store the intent, since a lambda may only capture
        // effectively final locals.
        Intent[] stream = new Intent[1];
        // The player starts the stream screen itself, with no click.
        await(() -> (stream[0] = shadowOf(player).getNextStartedActivity()) != null);
        assertEquals(LiveStreamingActivity.class.getName(), stream[0].getComponent().getClassName());
        // "8" is the stream that addLiveClass linked to class 30.
        assertEquals("8", stream[0].<LiveStreamingData>getParcelableExtra("live_streaming_data").getId());
        assertEquals("Live: the river at night", text(player.findViewById(R.id.layout_video_curriculum), R.id.tv_live_title));
    }

    /** The player that the live class's card on the main screen opens. */
    private PlayerActivity openFromMainScreen() {
        // Each call launches a fresh main screen, so each opening starts from the card.
        Activity main = StartScreen.launch(server);
        awaitCard(main, "Night River Sketching").performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(PlayerActivity.class, opened).setup().get();
    }

    /** Adds a live class to the picks, with its stream that started two hours ago. */
    private void addLiveClass() {
        // deepCopy keeps these edits off class 3 in the server's data.
        JsonObject klass = server.byId("classes", "id", 3).deepCopy();
        klass.addProperty("id", 30);
        klass.addProperty("hash", "k30d1e");
        klass.addProperty("title", "Night River Sketching");
        klass.addProperty("pick", true);
        klass.addProperty("live", true);
        klass.add("sections", JsonParser.parseString("[{\"id\": 30, \"title\": \"Tonight\", \"videos\": "
                + "[{\"id\": 3001, \"hash\": \"v3001a\", \"title\": \"Setting up\", \"duration\": 300, \"previewable\": true}]}]"));
        server.data.getAsJsonArray("classes").add(klass);
        // The first held stream serves as a template, and only its id, class, title and start time
        // are replaced.
        JsonObject stream = server.data.getAsJsonArray("live_streams").get(0).getAsJsonObject().deepCopy();
        stream.addProperty("id", "8");
        // "class" 30 links the stream to the new class.
        stream.addProperty("class", 30);
        stream.addProperty("title", "Live: the river at night");
        // With the seconds truncated, the string is an ISO-8601 instant with no fraction, such as
        // "…T10:30:00Z".
        stream.addProperty("stream_started", Instant.now().minus(Duration.ofMinutes(150)).truncatedTo(ChronoUnit.SECONDS).toString());
        server.data.getAsJsonArray("live_streams").add(stream);
    }

    /** Opens the stream screen with the extras the curriculum gives it. */
    private LiveStreamingActivity open(boolean purchased) {
        // The same stream 7 that the parcel test fetches.
        LiveStreamingData stream = KoinJavaComponent.<LiveStreamRepository>get(LiveStreamRepository.class).getLiveStream("7").blockingGet();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class)
                .putExtra("live_streaming_data", stream)
                .putExtra("is_purchased", purchased)
                .putExtra("needToRefreshRootView", false);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // on return.
        return Robolectric.buildActivity(LiveStreamingActivity.class, intent).setup().get();
    }

    /**
     * Sets the box and clicks send, then idles the main looper so posted work runs before the
     * caller checks.
     */
    private static void send(LiveStreamingActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_chat)).setText(text);
        activity.findViewById(R.id.btn_send_chat_message).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The messages of the chat list, each bound by the list's own adapter. */
    private static List<String> chat(LiveStreamingActivity activity) {
        // Rows are read through column() using the message view's id.
        return column(activity, R.id.tv_chat_message);
    }

    /** The text of the view of each row of the chat list, each bound by the list's own adapter. */
    private static List<String> column(LiveStreamingActivity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.rv_live_chat);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position, so rows off screen are read as
            // well. An empty adapter gives an empty list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            messages.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return messages;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String lastServedMessage() {
        // The last element of the server's live_chat array is its most recent stored message. On
        // an empty array the index is -1 and get throws.
        JsonElement last = server.data.getAsJsonArray("live_chat").get(server.data.getAsJsonArray("live_chat").size() - 1);
        return last.getAsJsonObject().get("message").getAsString();
    }
}
