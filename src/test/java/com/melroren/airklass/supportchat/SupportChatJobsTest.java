/*
 * Drives the support chat plugin end to end through the app's own entry points: the settings
 * preference that opens the messenger lounge, a chat thread, profile and language edits, log-out
 * and a chat push notification. A fake chat server from the shared base records chats, messages,
 * member profiles and socket connections. Each test first boots the plugin as the member, then
 * clicks through real activities and asserts both on the screens and on what the server stored.
 * Activities started by a click are read back from the shadow's started-intent queue and opened
 * with the base's open.
 */
package com.melroren.airklass.supportchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity;
import com.dordavel.channel.plugin.android.activity.language.LanguageSettingsActivity;
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity;
import com.dordavel.channel.plugin.android.activity.profile.EditProfileActivity;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.global.RxBus;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.store.SocketStore;
import com.melroren.airklass.AppTestBase;
import com.melroren.airklass.SettingActivity;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.fragment.SettingsFragment;
import com.melroren.airklass.ui.main.MainActivity;
import com.melroren.airklass.user.repository.UserRepository;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import rx.Subscription;

/** The support chat's jobs, each started from the app's own calls. */
public class SupportChatJobsTest extends SupportChatTestBase {

    /** The settings screen's "Chat with us" (key channel_talk) opens the messenger. */
    private LoungeActivity openMessengerFromSettings() {
        // Builds the real settings screen, then keeps the last SettingsFragment among its
        // fragments. The preference click only records an intent, which open turns into the
        // running lounge.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingsFragment fragment = null;
        for (Fragment each : settings.getSupportFragmentManager().getFragments()) {
            if (each instanceof SettingsFragment) {
                fragment = (SettingsFragment) each;
            }
        }
        Preference chat = fragment.findPreference("channel_talk");
        chat.performClick();
        return open(LoungeActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void bootWithTheUsersProfileAndOpenTheMessenger() {
        // Two chats for the member and one for another member id, so the lounge must list both of
        // the member's chats and hide the third.
        String refund = server.createChat(MEMBER_ID);
        server.postAsManager(refund, "Your refund is on its way");
        String welcome = server.createChat(MEMBER_ID);
        server.postAsManager(welcome, "Welcome to the class!");
        server.postAsManager(server.createChat("777"), "Another member's chat");

        bootAsMember();
        // Booting sends the app's user data as the plugin profile, which the server keeps under
        // the member's profile map.
        Map<?, ?> profile = (Map<?, ?>) server.user(MEMBER_ID).get("profile");
        assertEquals("Kim Minji", profile.get("name"));
        assertEquals("minji@example.com", profile.get("email"));
        assertEquals("https://img.example/minji.png", profile.get("avatarUrl"));
        assertEquals("1012345678", profile.get("mobileNumber"));

        LoungeActivity lounge = openMessengerFromSettings();
        View chats = lounge.findViewById(R.id.ch_recyclerLoungeChats);
        // Waits for one known message before reading the whole list, since the rows are not there
        // as soon as the lounge opens.
        await("the member's chats", () -> texts(chats).contains("Welcome to the class!"));
        List<String> shown = texts(chats);
        assertTrue(shown.contains("Your refund is on its way"));
        assertFalse(shown.contains("Another member's chat"));
        assertTrue(shown.contains("Mina"));
    }

    @Test
    public void sendAMessageInAChat() {
        String chatId = server.createChat(MEMBER_ID);
        server.postAsManager(chatId, "How can we help?");
        bootAsMember();
        LoungeActivity lounge = openMessengerFromSettings();
        ViewGroup chats = lounge.findViewById(R.id.ch_recyclerLoungeChats);
        // Exactly one row means the list has loaded the member's single chat.
        await("the chat row", () -> chats.getChildCount() == 1);
        chats.getChildAt(0).performClick();
        ChatActivity chat = open(ChatActivity.class, shadowOf(lounge).getNextStartedActivity());
        // Waits for the socket join, so the send below happens in a joined chat whose messages
        // come back over the socket.
        await("the chat joined on the socket", () -> server.joined(chatId));

        // A copy-on-write list, so the bus's deliveries and the polling in await don't clash. The
        // subscription is dropped once the echo is seen.
        List<Message> overSocket = new CopyOnWriteArrayList<>();
        Subscription socketMessages = RxBus.observable(Message.class).subscribe(overSocket::add);
        EditText input = chat.findViewById(R.id.ch_editChatMessage);
        input.setText("Where is my certificate?");
        View send = chat.findViewById(R.id.ch_buttonChatSend);
        assertTrue(send.isEnabled());
        send.performClick();

        await("the message back over the socket",
                () -> overSocket.stream().anyMatch(m -> "Where is my certificate?".equals(m.getPlainText())));
        socketMessages.unsubscribe();
        // Index 1 because the manager's greeting is the chat's first stored message.
        Map<String, Object> stored = server.messages(chatId).get(1);
        assertEquals("Where is my certificate?", stored.get("plainText"));
        assertEquals("user", stored.get("personType"));
        assertTrue(texts(chat.findViewById(R.id.ch_recyclerChat)).contains("Where is my certificate?"));
        // The input box is empty again after sending.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void editAProfileField() {
        bootAsMember();
        LoungeActivity lounge = openMessengerFromSettings();
        ViewGroup rows = lounge.findViewById(R.id.ch_layoutLoungeProfile);
        View emailRow = null;
        // Finds the profile row whose texts include the Email label; the last match wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("Email")) {
                emailRow = rows.getChildAt(i);
            }
        }
        assertTrue(texts(emailRow).contains("minji@example.com"));
        emailRow.performClick();
        EditProfileActivity edit = open(EditProfileActivity.class, shadowOf(lounge).getNextStartedActivity());
        EditText field = edit.findViewById(R.id.ch_editEditProfileString);
        assertEquals("minji@example.com", field.getText().toString());
        field.setText("minji@school.example");
        ((ViewGroup) edit.findViewById(R.id.ch_layoutNavigationActions)).getChildAt(0).performClick();

        // Clicking the first navigation action saves and closes the editor, and the server then
        // holds the new email.
        await("the profile saved", edit::isFinishing);
        assertEquals("minji@school.example", ((Map<?, ?>) server.user(MEMBER_ID).get("profile")).get("email"));
        // The lounge row at index 1 is expected to be the email row, now showing the edited value
        // without reopening the lounge.
        View updatedRow = rows.getChildAt(1);
        assertTrue(texts(updatedRow).contains("minji@school.example"));
    }

    @Test
    public void changeTheLanguage() {
        bootAsMember();
        assertEquals("en", server.user(MEMBER_ID).get("language"));
        LoungeActivity lounge = openMessengerFromSettings();
        lounge.findViewById(R.id.ch_textLoungeLanguage).performClick();
        LanguageSettingsActivity languages = open(LanguageSettingsActivity.class, shadowOf(lounge).getNextStartedActivity());
        languages.findViewById(R.id.ch_textOptionLanguageJa).performClick();

        await("the language saved", languages::isFinishing);
        assertEquals("ja", server.user(MEMBER_ID).get("language"));
        // The choice is both saved on the member and applied to the plugin's own language setting.
        assertEquals(Language.JAPANESE, SettingsStore.get().language.get());
    }

    @Test
    public void shutDownOnLogOut() throws IOException {
        bootAsMember();
        // A second backend for the app's own API, so the password log-in gives the app a real
        // session to clear. It is closed by hand right after log-out.
        BackendServer backend = BackendServer.start();
        AirKlassHelper.getInstance().apiBaseUrl = backend.baseUrl();
        assertTrue(KoinJavaComponent.<TokenService>get(TokenService.class).loginWithPassword("mina@example.com", "lantern-42", "").blockingGet());
        LoungeActivity lounge = openMessengerFromSettings();
        // Waits until the plugin's socket is ready and the chat server sees the member connected,
        // so log-out has a live connection to close.
        await("the socket ready", () -> SocketStore.get().socketState.get() == SocketStatus.READY);
        assertTrue(server.connected(MEMBER_ID));

        // Clearing the app session must close the lounge, drop the plugin's token and disconnect
        // the socket. Each of these is awaited rather than checked at once.
        AirKlassHelper.getInstance().clearSession();
        backend.close();

        await("the messenger closed", lounge::isFinishing);
        assertNull(GlobalStore.get().jwt.get());
        await("the socket closed", () -> !server.connected(MEMBER_ID));
    }

    @Test
    public void theNewestChatPushIsKeptAndItsNotificationTappedOpensItsChat() throws Exception {
        try (BackendServer backend = BackendServer.start()) {
            AirKlassHelper.getInstance().apiBaseUrl = backend.baseUrl();
            assertTrue(KoinJavaComponent.<TokenService>get(TokenService.class).loginWithPassword("mina@example.com", "lantern-42", "").blockingGet());
            // Logs in and loads the user's data before any push arrives. The two chats are then
            // created for member 101, the older one first.
            KoinJavaComponent.<UserRepository>get(UserRepository.class).loadUserData().blockingGet();
            String olderChatId = server.createChat("101");
            server.postAsManager(olderChatId, "Your refund is on its way");
            String chatId = server.createChat("101");
            server.postAsManager(chatId, "Your certificate is ready");

            // Both pushes carry the plugin's provider value and a chat id, sent oldest first.
            AppTestBase.deliverPush(Map.of("provider", "ch_plugin", "chatId", olderChatId, "message", "Your refund is on its way"));
            AppTestBase.deliverPush(Map.of("provider", "ch_plugin", "chatId", chatId, "message", "Your certificate is ready"));
            // The plugin keeps the newest, and the app shows it in the one chat notification.
            assertTrue(ChannelIO.hasStoredPushNotification(context));
            List<Notification> notifications = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
            assertEquals(1, notifications.size());
            Notification shown = notifications.get(0);
            assertEquals("Your certificate is ready", shadowOf(shown).getContentText());

            // Tapping the notification starts MainActivity, which then starts further activities.
            // The loop drains the started-intent queue until a ChatActivity intent appears,
            // keeping each one it pops.
            shown.contentIntent.send();
            Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
            Robolectric.buildActivity(MainActivity.class, tapped).setup();
            List<Intent> started = new ArrayList<>();
            await("the chat started", () -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) started.add(next);
                return next != null && next.getComponent().getClassName().equals(ChatActivity.class.getName());
            });
            // The last collected intent is the ChatActivity one that ended the wait.
            ChatActivity chat = open(ChatActivity.class, started.get(started.size() - 1));
            await("its messages", () -> texts(chat.findViewById(R.id.ch_recyclerChat)).contains("Your certificate is ready"));
            // Only the pushed chat's messages show, and opening it clears the stored push.
            assertFalse(texts(chat.findViewById(R.id.ch_recyclerChat)).contains("Your refund is on its way"));
            assertFalse(ChannelIO.hasStoredPushNotification(context));
        }
    }
}
