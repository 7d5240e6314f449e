package com.melroren.airklass.watching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.ivs.player.PlayerView;
import com.google.gson.JsonElement;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.chat.model.LiveStreamingData;
import com.melroren.airklass.livestream.repository.LiveStreamRepository;
import com.melroren.airklass.ui.streaming.LiveStreamingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J20, watch a live stream with chat: the screen the class's curriculum opens (the stream's data
 * and the purchase flag as its extras), polling the stream and its chat from the replacement.
 */
@RunWith(AppRunner.class)
public class LiveStreamingTest extends WatchingTestBase {

    @Test
    public void purchaserWatchesTheLiveStreamAndChats() {
        logIn();
        server.recordPurchase(EMAIL, 3);
        LiveStreamingActivity activity = open(true);

        await(() -> chat(activity).size() == 2 && texts(activity).contains("12 watching"));
        assertEquals(List.of("Good morning from Busan!", "Today we start with a wet wash."), chat(activity));
        assertEquals(server.baseUrl() + "/media/live/7.m3u8",
                ((PlayerView) activity.findViewById(R.id.ivs_player)).getPlayer().getMediaUri().toString());

        send(activity, "  Which brush for the sky?  ");
        await(() -> chat(activity).size() == 3);
        assertEquals("Which brush for the sky?", chat(activity).get(2));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_chat)).getText().toString());
        assertEquals("Which brush for the sky?", lastServedMessage());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void guestIsAskedToLogInAndCannotSend() {
        LiveStreamingActivity activity = open(false);

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.live_streaming_need_login_message),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
    }

    @Test
    public void accountWithoutThePurchaseIsAskedToBuyAndTheReplacementRefusesItsMessage() {
        logIn();
        LiveStreamingActivity activity = open(false);

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.live_streaming_need_purchase_message),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        await(() -> chat(activity).size() == 2);
        send(activity, "Hello?");
        // The replacement answers HasNotPermission: the chat is switched off for this viewer.
        await(() -> texts(activity).contains("12 watching, chat off"));
        assertEquals(2, chat(activity).size());
        assertEquals("Today we start with a wet wash.", lastServedMessage());
    }

    @Test
    public void aSecondMessageWithinASecondIsHeldBackWithItsText() {
        logIn();
        server.recordPurchase(EMAIL, 3);
        LiveStreamingActivity activity = open(true);
        await(() -> chat(activity).size() == 2);

        send(activity, "First!");
        send(activity, "Second!");
        TextView error = activity.findViewById(R.id.tv_chat_error);
        assertEquals(activity.getString(R.string.live_streaming_chat_duplicate_user_error), error.getText().toString());
        assertEquals("Second!", ((EditText) activity.findViewById(R.id.et_chat)).getText().toString());
        await(() -> chat(activity).size() == 3);
        assertEquals("First!", lastServedMessage());
        assertFalse(chat(activity).contains("Second!"));
    }

    /** Opens the stream screen with the extras the curriculum gives it. */
    private LiveStreamingActivity open(boolean purchased) {
        LiveStreamingData stream = KoinJavaComponent.<LiveStreamRepository>get(LiveStreamRepository.class).getLiveStream("7").blockingGet();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class)
                .putExtra("live_streaming_data", stream)
                .putExtra("is_purchased", purchased)
                .putExtra("needToRefreshRootView", false);
        return Robolectric.buildActivity(LiveStreamingActivity.class, intent).setup().get();
    }

    private static void send(LiveStreamingActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_chat)).setText(text);
        activity.findViewById(R.id.btn_send_chat_message).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The messages of the chat list, each bound by the list's own adapter. */
    private static List<String> chat(LiveStreamingActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_live_chat);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            messages.add(((TextView) holder.itemView.findViewById(R.id.tv_chat_message)).getText().toString());
        }
        return messages;
    }

    private String lastServedMessage() {
        JsonElement last = server.data.getAsJsonArray("live_chat").get(server.data.getAsJsonArray("live_chat").size() - 1);
        return last.getAsJsonObject().get("message").getAsString();
    }
}
