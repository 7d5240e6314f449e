/*
 * Checks notifications end to end against the backend replacement: the bell's unread badge, the
 * list screen with paging and offline handling, marking read on tap, device registration, and a
 * pushed notification opening its class. `addNotification` adds rows for account 101, the account
 * `logIn` signs in, before the main screen is launched. The list screen is reached through the
 * bell, which is the badge's parent, and followed with `follow`. The offline tests switch the
 * shadow ConnectivityManager's active network to null and back.
 */
package com.melroren.airklass.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.ui.klass.KlassActivity;
import com.melroren.airklass.ui.main.MainActivity;
import com.melroren.airklass.ui.main.MainPresenter;
import com.melroren.airklass.ui.notification.NotificationActivity;
import com.melroren.airklass.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J26: the bell opens the notification list; opening one marks it read; the badge shows the unread count. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class NotificationTest extends BrowseTestBase {

    @Test
    public void bellListsTheNotificationsAndOpeningOneMarksItRead() {
        // Adds notification 2 about class 2 for account 101; with the seed notification 1, the
        // list holds two.
        addNotification(2, 2, "Python from Scratch has a new section", "2021-04-01T09:00:00Z");
        logIn();
        Activity main = StartScreen.launch(server);
        TextView badge = main.findViewById(R.id.badge);
        ((View) badge.getParent()).performClick();
        NotificationActivity screen = follow(main, NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv);
        await(screen, () -> messages(list).size() == 2);
        assertEquals(List.of("Python from Scratch has a new section", "A new video was added to Everyday English Conversation"), messages(list));
        // The list's unread count reaches the main screen's bell.
        StartScreen.awaitScreen(main, texts -> true, 200);
        // Both notifications are unread, so the bell shows "2".
        assertEquals("2", badge.getText().toString());
        assertTrue(badge.isShown());

        // Taps the first row, which is notification 2.
        list.getChildAt(0).findViewById(R.id.view).performClick();
        await(screen, () -> notification(2).has("viewed"));
        // Only the tapped notification gets the viewed mark in the backend.
        assertFalse(notification(1).has("viewed"));
        Intent klass = shadowOf(screen).getNextStartedActivity();
        assertEquals(KlassActivity.class.getName(), klass.getComponent().getClassName());
        // The class id travels as a string extra: class 2 gives "2".
        assertEquals("2", klass.getStringExtra("klass_id"));
    }

    @Test
    public void deviceRegistrationKeepsTheTokenAndShowsTheUnreadCount() {
        logIn();
        MainActivity main = (MainActivity) StartScreen.launch(server);
        TextView badge = main.findViewById(R.id.badge);
        // Under Robolectric the push service issues no token; the main screen hands a token to its
        // presenter as its token callback does.
        MainPresenter presenter = KoinJavaComponent.get(MainPresenter.class, null, () -> ParametersHolderKt.parametersOf(main));
        presenter.registerDevice2("device-token-1");
        // The backend's devices map is keyed by account, so 101 is the logged-in account.
        await(main, () -> server.devices.getOrDefault(101, List.of()).contains("device-token-1") && badge.isShown());
        // Only the seed notification exists, so the unread count is "1".
        assertEquals("1", badge.getText().toString());
        // A stored device id is not registered again on the next start.
        assertEquals("device-token-1", presenter.getDeviceId());
    }

    @Test
    public void aSecondPageLoadsAfterTenNotifications() {
        // Adds notices 2 to 11, dated April 2 to 11. With the seed that makes 11 notifications,
        // one more than a page of ten.
        for (int i = 2; i <= 11; i++) addNotification(i, 1, "Notice " + i, String.format("2021-04-%02dT09:00:00Z", i));
        logIn();
        Activity main = StartScreen.launch(server);
        ((View) main.findViewById(R.id.badge).getParent()).performClick();
        NotificationActivity screen = follow(main, NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv);
        await(screen, () -> {
            // Jumping to the last adapter position each round keeps asking for the next page until
            // the seed notification shows.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return messages(list).contains("A new video was added to Everyday English Conversation");
        });
        // The adapter holds one item more than the eleven notifications.
        assertEquals(11, list.getAdapter().getItemCount() - 1);
        // No offline message may appear when paging succeeds.
        assertFalse(texts(screen).contains(screen.getString(R.string.offline)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi") // a screen that holds part of a page
    public void offlineTheListOffersRetryAndAPageMissedLoadsOnceBackOnline() {
        for (int i = 2; i <= 11; i++) addNotification(i, 1, "Notice " + i, String.format("2021-04-%02dT09:00:00Z", i));
        logIn();
        Activity main = StartScreen.launch(server);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so the test can restore it.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((View) main.findViewById(R.id.badge).getParent()).performClick();
        NotificationActivity offline = follow(main, NotificationActivity.class);
        // With no network the list screen offers only the offline message and Retry, and the
        // progress bar stays hidden.
        assertTrue(offline.findViewById(R.id.reload_view).isShown());
        assertEquals(List.of(offline.getString(R.string.offline), "Retry"), texts(offline.findViewById(R.id.reload_view)));
        assertFalse(offline.findViewById(R.id.pb).isShown());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        offline.findViewById(R.id.reload_btn).performClick();
        // Retry starts a new list screen, which the test follows.
        NotificationActivity screen = follow(offline, NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv);
        // Eleven items is the first page of ten plus the one extra item.
        await(screen, () -> list.getAdapter().getItemCount() == 11);
        // The connection drops as the list reaches its end: the next page waits, and the user is told why.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.scrollBy(0, 100000);
        await(screen, () -> texts(screen).contains(screen.getString(R.string.offline)));
        // Pull-to-refresh is turned off while offline.
        assertFalse(screen.findViewById(R.id.sr).isEnabled());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        await(screen, () -> {
            // A small scroll up and back makes the list check its end again now that the network
            // is back.
            list.scrollBy(0, -10);
            list.scrollBy(0, 10);
            return messages(list).contains("A new video was added to Everyday English Conversation");
        });
        // Pull-to-refresh returns once the missed page has loaded.
        assertTrue(screen.findViewById(R.id.sr).isEnabled());
    }

    @Test
    public void aPushAboutALiveClassTappedOpensThatClass() throws Exception {
        logIn();
        // The first start makes the notification channels; the user then leaves the app.
        StartScreen.launch(server).finish();
        // The push asks for the live class with target_id 3.
        deliverPush(Map.of("obj_type", "livestream", "target_id", "3", "message", "Watercolour Landscapes is live now"));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The push posted one notification, and its text is checked.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Watercolour Landscapes is live now", shadowOf(shown).getContentText());

        // Clearing the queue ensures the next started intent comes from the tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shown.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap opens the main screen, which in turn starts the player.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        PlayerActivity player = follow(main, PlayerActivity.class);
        // The title's view is inflated when the class detail arrives.
        await(player, () -> player.findViewById(R.id.tv_klass_title) != null && text(player, R.id.tv_klass_title).length() > 0);
        // Class 3's title reaches the player.
        assertEquals("Watercolour Landscapes", text(player, R.id.tv_klass_title));
    }

    /**
     * Every added notification belongs to account 101, the account `logIn` signs in.
     */
    private void addNotification(int id, int classId, String title, String created) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("account", 101);
        n.addProperty("class", classId);
        n.addProperty("title", title);
        n.addProperty("created", created);
        server.data.getAsJsonArray("notifications").add(n);
    }

    private JsonObject notification(int id) {
        return server.byId("notifications", "id", id);
    }

    /**
     * Rows without R.id.message, such as the adapter's extra item, add nothing.
     */
    private static List<String> messages(ViewGroup list) {
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.message);
            if (message != null) messages.add(message.getText().toString());
        }
        return messages;
    }
}
