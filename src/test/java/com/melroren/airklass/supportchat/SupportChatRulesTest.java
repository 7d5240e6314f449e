/*
 * Drives the app's support chat end to end against the chat server that the base class starts for
 * each test. Each test boots the plugin as the signed-in member, anonymously, or with a key the
 * server refuses, and opens the messenger from a bare activity. It then acts through the plugin's
 * own views while the server posts, closes a chat or asks a profile question. Every wait goes
 * through await, which runs the main looper so that REST answers and socket events arriving on
 * other threads are delivered. Assertions then check what the screens show and what the server has
 * stored. The helpers here find a chat row by its text, open it, type and send, and find a sent
 * message's long-pressable row.
 */
package com.melroren.airklass.supportchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity;
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity;
import com.dordavel.channel.plugin.android.activity.profile.EditProfileActivity;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.store.SocketStore;
import com.dordavel.channel.plugin.android.store.UserStore;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.user.model.UserDataDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** The rules and error paths that the support chat's jobs rest on. */
public class SupportChatRulesTest extends SupportChatTestBase {

    /**
     * A plain activity taken through setup, used as the app screen that the messenger is shown
     * from; its next started activity tells what was opened.
     */
    private Activity appScreen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Waits until some lounge row shows the text, clicks every row that shows it, and takes the
     * first activity the lounge started. If that is not a ChatActivity, open throws an
     * AssertionError.
     */
    private ChatActivity openChat(LoungeActivity lounge, String text) {
        ViewGroup chats = lounge.findViewById(R.id.ch_recyclerLoungeChats);
        await("the chat row", () -> texts(chats).contains(text));
        for (int i = 0; i < chats.getChildCount(); i++) {
            if (texts(chats.getChildAt(i)).contains(text)) {
                chats.getChildAt(i).performClick();
            }
        }
        ChatActivity chat = open(ChatActivity.class, shadowOf(lounge).getNextStartedActivity());
        // The chat's first answers (its state, its first page) arrive before the channel acts, so
        // that a late one does not put back an older state.
        letAnswersArrive();
        return chat;
    }

    /** Runs the app for a second, in which the answers that the server has written arrive. */
    private static void letAnswersArrive() {
        // The condition only turns true once a second of wall-clock time has passed, so await
        // keeps idling the looper in 10 ms steps for that second. Answers the server writes in
        // that time are dispatched.
        long until = System.currentTimeMillis() + 1000;
        await("the answers on the way", () -> System.currentTimeMillis() > until);
    }

    /**
     * Sets the field and clicks send without idling the looper, so two sends in a row run with
     * nothing delivered between them.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.ch_editChatMessage)).setText(text);
        chat.findViewById(R.id.ch_buttonChatSend).performClick();
    }

    /**
     * The plugin key is refused: the plugin logs the failure, keeps no session token, and
     * showMessenger then starts no activity.
     */
    @Test
    public void aBootWithAnUnknownPluginKeyGetsNoSessionAndNoMessenger() throws Exception {
        // The base class's server was started with PLUGIN_KEY. Replacing it with one started for
        // another key makes the boot's key unknown, and the REST endpoint is pointed at the new
        // server before booting.
        server.stop();
        server = new chatserver.ChatServer("ANOTHER_CHANNELS_KEY").start();
        com.dordavel.channel.plugin.android.network.RestClient.endpoint = server.restUrl();

        AirKlassHelper.getInstance().bootChannelIO(member, context);
        // The refusal shows only in the log under the CHPlugin tag, matched on its exact message.
        await("the refusal", () -> ShadowLog.getLogsForTag("CHPlugin").stream()
                .anyMatch(log -> log.msg.equals("boot failed: Unknown plugin key")));
        assertNull(GlobalStore.get().jwt.get());
        Activity screen = appScreen();
        // With no session, showMessenger must start nothing: any next started activity fails the
        // assertion below.
        ChannelIO.showMessenger(screen);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutTheAppsSessionTheBootIsAnonymous() {
        AirKlassHelper.getInstance().bootChannelIOAnonymously(context);
        await("the anonymous boot", () -> GlobalStore.get().jwt.get() != null);
        // The anonymous user's profile has no name key, unlike a member boot's.
        assertFalse(UserStore.get().user.get().getProfile().containsKey("name"));

        // A member whose access token the app no longer keeps boots anonymously too.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().remove("accessToken").commit();
        // The anonymous boot's token is still set, so waiting only for a non-null token would pass
        // at once. The wait below instead needs a token different from this one.
        String firstSession = GlobalStore.get().jwt.get();
        AirKlassHelper.getInstance().bootChannelIO(member, context);
        await("the second boot", () -> GlobalStore.get().jwt.get() != null && !GlobalStore.get().jwt.get().equals(firstSession));
        assertFalse(UserStore.get().user.get().getProfile().containsKey("name"));
        // The server holds no user under the member's id, so the second boot did not sign in as
        // the member.
        assertNull(server.user(MEMBER_ID));
    }

    @Test
    public void theSocketSignsInWithTheBootsSessionAndBeats() {
        bootAsMember();
        // The plugin's own socket state is checked first, then the server's record of a connection
        // under the member's id, which ties the socket to this boot's session.
        await("the socket ready", () -> SocketStore.get().socketState.get() == SocketStatus.READY);
        assertTrue(server.connected(MEMBER_ID));
        // A heartbeat must reach the server after the connection, not only the connection itself.
        await("the first heartbeat", () -> server.lastHeartbeat(MEMBER_ID) != null);
    }

    @Test
    public void theChannelsRepliesArriveInTheOpenChatUntilItIsClosed() {
        // The chat and a manager message exist before the boot, so the lounge lists the chat with
        // that message as its row text.
        String chatId = server.createChat(MEMBER_ID);
        server.postAsManager(chatId, "Which class is it about?");
        bootAsMember();
        ChatActivity chat = openChat(openMessenger(appScreen()), "Which class is it about?");
        // The next post is made only after the server records the join, so the reply goes to a
        // chat that has joined.
        await("the chat joined", () -> server.joined(chatId));
        View messages = chat.findViewById(R.id.ch_recyclerChat);

        server.postAsManager(chatId, "We have re-sent your certificate");
        await("the reply", () -> texts(messages).contains("We have re-sent your certificate"));
        // While the chat is open, the closed notice is gone.
        assertEquals(View.GONE, chat.findViewById(R.id.ch_textChatClosed).getVisibility());

        // Once the server closes the chat, the notice shows, the message field is disabled, and a
        // message starting with "Chat closed" is listed.
        server.closeChat(chatId);
        await("the closed chat", () -> chat.findViewById(R.id.ch_textChatClosed).getVisibility() == View.VISIBLE);
        assertFalse(chat.findViewById(R.id.ch_editChatMessage).isEnabled());
        assertTrue(texts(messages).stream().anyMatch(text -> text.startsWith("Chat closed")));
    }

    @Test
    public void aNewChatOpensWithTheGreetingAboveTheBotsQuestionAndIsCreatedWithItsFirstMessage() {
        bootAsMember();
        LoungeActivity lounge = openMessenger(appScreen());
        ChatActivity chat = null;
        // The two are made one after the other, mostly in the same millisecond: a few chats opened.
        for (int i = 0; i < 5; i++) {
            if (chat != null) chat.finish();
            lounge.findViewById(R.id.ch_buttonLoungeNewChat).performClick();
            chat = open(ChatActivity.class, shadowOf(lounge).getNextStartedActivity());
            List<String> shown = texts(chat.findViewById(R.id.ch_recyclerChat));
            // indexOf returns -1 for an absent text, so a missing question also fails the order
            // check: greeting at 0 and question at -1 gives 0 < -1, false.
            assertTrue(shown.toString(), shown.contains("Hi! Ask us anything.")
                    && shown.indexOf("Hi! Ask us anything.") < shown.indexOf("What is it about?"));
        }
        // Opening new chats creates nothing on the server. The chat comes into being only with the
        // first message sent.
        assertTrue(server.chatsOf(MEMBER_ID).isEmpty());

        send(chat, "The video stops after a minute");
        // Sending creates exactly one chat, whose single stored message is the sent text. The app
        // then joins it and the lounge lists it as its only row.
        await("the new chat", () -> server.chatsOf(MEMBER_ID).size() == 1);
        String chatId = server.chatsOf(MEMBER_ID).get(0);
        await("the first message", () -> server.messages(chatId).size() == 1);
        assertEquals("The video stops after a minute", server.messages(chatId).get(0).get("plainText"));
        await("the new chat joined", () -> server.joined(chatId));
        await("the new chat in the list", () -> ((ViewGroup) lounge.findViewById(R.id.ch_recyclerLoungeChats)).getChildCount() == 1);
    }

    /** Texts sent in a new chat before its creation is answered wait for the chat and are all sent. */
    @Test
    public void textsSentWhileANewChatIsBeingCreatedAreSentOnceItExists() {
        bootAsMember();
        LoungeActivity lounge = openMessenger(appScreen());
        lounge.findViewById(R.id.ch_buttonLoungeNewChat).performClick();
        ChatActivity chat = open(ChatActivity.class, shadowOf(lounge).getNextStartedActivity());

        // The looper does not run between the two, so the creation's answer has not arrived.
        send(chat, "The video stops after a minute");
        send(chat, "On the second lesson too");
        // Two sends made before the creation's answer must still create exactly one chat.
        await("the new chat", () -> server.chatsOf(MEMBER_ID).size() == 1);
        String chatId = server.chatsOf(MEMBER_ID).get(0);
        await("both messages", () -> server.messages(chatId).size() == 2);
        List<String> sent = List.of("The video stops after a minute", "On the second lesson too");
        // The order in which the two messages arrive is not checked, only that each stored message
        // is one of the two.
        assertTrue(server.messages(chatId).stream().allMatch(message -> sent.contains(message.get("plainText"))));
        await("both shown", () -> texts(chat.findViewById(R.id.ch_recyclerChat)).containsAll(sent));
        // No row shows the retry text, so neither message ended in the failed state.
        assertFalse(texts(chat.findViewById(R.id.ch_recyclerChat)).contains("Not sent. Tap to retry."));
    }

    @Test
    public void theUsersOwnMessageCanBeDeleted() {
        String chatId = server.createChat(MEMBER_ID);
        server.postAsManager(chatId, "Hello!");
        bootAsMember();
        ChatActivity chat = openChat(openMessenger(appScreen()), "Hello!");
        ViewGroup messages = chat.findViewById(R.id.ch_recyclerChat);
        send(chat, "Sent by mistake");
        // Two messages: the manager's first and the user's second.
        await("the sent message", () -> server.messages(chatId).size() == 2);
        // The user presses the message once it shows as sent (its row takes a long press), and not
        // before the send's own answer, which the server has written, has reached the chat.
        await("the sent message shown", () -> sentRow(messages, "Sent by mistake") != null);
        letAnswersArrive();

        // The long press alone leads to the deletion. The server keeps the message and sets its
        // state to "removed", so index 1 is still the user's message.
        sentRow(messages, "Sent by mistake").performLongClick();
        await("the deletion", () -> "removed".equals(server.messages(chatId).get(1).get("state")));
        await("the deleted message shown", () -> texts(messages).contains("This message was deleted."));
        assertFalse(texts(messages).contains("Sent by mistake"));
        // The manager's message is untouched.
        assertEquals("Hello!", server.messages(chatId).get(0).get("plainText"));
    }

    @Test
    public void theBotsProfileQuestionAnsweredInTheChatIsStored() {
        // A second user, 502, with a null email, so the profile that the bot asks about has no
        // email yet.
        UserDataDetail withoutEmail = new UserDataDetail("502", "Lee Jun", null, "{}", "", "", "Y");
        String chatId = server.createChat("502");
        server.postAsManager(chatId, "Thanks for writing");
        bootAs(withoutEmail);
        ChatActivity chat = openChat(openMessenger(appScreen()), "Thanks for writing");
        await("the chat joined", () -> server.joined(chatId));

        // The plugin shows the server's profile question as an input inside the chat, and the
        // normal message field stays disabled while the question waits.
        server.askProfile(chatId);
        await("the question", () -> chat.findViewById(R.id.ch_editProfileBotInputString) != null);
        assertFalse(chat.findViewById(R.id.ch_editChatMessage).isEnabled());
        ((EditText) chat.findViewById(R.id.ch_editProfileBotInputString)).setText("jun@example.com");
        chat.findViewById(R.id.ch_buttonProfileBotInputString).performClick();

        // The answer lands in the server's profile for 502 under email before the bot's next
        // question is shown.
        await("the answer stored", () -> "jun@example.com".equals(((Map<?, ?>) server.user("502").get("profile")).get("email")));
        await("the next question", () -> texts(chat.findViewById(R.id.ch_recyclerChat)).contains("Mobile number"));
        // The next question may come over the socket before the answer's reply, which brings the user.
        await("the user's profile", () -> "jun@example.com".equals(UserStore.get().user.get().getProfile().get("email")));
    }

    @Test
    public void anInvalidMobileNumberIsRefusedWithTheServersMessage() {
        bootAsMember();
        LoungeActivity lounge = openMessenger(appScreen());
        // Clicks the lounge profile row labelled Mobile number, which starts the profile editor.
        ViewGroup rows = lounge.findViewById(R.id.ch_layoutLoungeProfile);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("Mobile number")) {
                rows.getChildAt(i).performClick();
            }
        }
        EditProfileActivity edit = open(EditProfileActivity.class, shadowOf(lounge).getNextStartedActivity());
        EditText number = edit.findViewById(R.id.ch_editEditProfileMobileNumber);
        // The first of the navigation actions is taken as the save button.
        View save = ((ViewGroup) edit.findViewById(R.id.ch_layoutNavigationActions)).getChildAt(0);

        number.setText("12");
        save.performClick();
        // Other dialogs may open first while the screen loads: wait for the one with the refusal.
        await("the refusal", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Invalid mobileNumber: +112"));
        assertFalse(edit.isFinishing());
        // The member's original number is still the one stored.
        assertEquals("1012345678", ((Map<?, ?>) server.user(MEMBER_ID).get("profile")).get("mobileNumber"));

        // A valid number is saved: the editor finishes, and the server stores "+12015550123", the
        // entered digits with "+1" in front.
        number.setText("2015550123");
        save.performClick();
        await("the saved number", edit::isFinishing);
        assertEquals("+12015550123", ((Map<?, ?>) server.user(MEMBER_ID).get("profile")).get("mobileNumber"));
    }

    /** The row of the chat that shows the user's sent message and takes a long press, or null. */
    private static View sentRow(ViewGroup messages, String text) {
        for (int i = 0; i < messages.getChildCount(); i++) {
            View row = messages.getChildAt(i);
            // A row matches only if it both shows the text and has a long-click listener. Rows
            // that show the text but take no long press are passed over, and the first match in
            // child order wins.
            if (texts(row).contains(text) && shadowOf(row).getOnLongClickListener() != null) return row;
        }
        return null;
    }
}
