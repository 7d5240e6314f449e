/*
 * Starts a fresh chat server before each test and points the plugin's static REST and socket
 * endpoints at it. It also resets the plugin's static state so that its provider binds to the
 * current test's application, then shuts the plugin and server down after the test. Subclasses
 * boot the plugin through AirKlassHelper as the app does, open screens through open, which checks
 * the started intent, and wait with await. Await pumps the main looper because network answers and
 * socket events come from other threads. The texts helper flattens what a visible view tree shows,
 * so tests can match on screen text.
 */
package com.melroren.airklass.supportchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.ChannelIOProvider;
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity;
import com.dordavel.channel.plugin.android.network.RestClient;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.socket.SocketManager;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.user.model.UserDataDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import chatserver.ChatServer;

/**
 * The support-chat replacement (stubs/chat) on 127.0.0.1, the plugin pointed at it, and the app's
 * signed-in member as the app keeps it.
 */
@RunWith(AppRunner.class)
public abstract class SupportChatTestBase {
    /** The plugin key that AirKlassHelper boots with. */
    static final String PLUGIN_KEY = "YOUR_CHANNEL_PLUGIN_KEY";
    /**
     * The member's id, used both for the member below and for the server's per-user lookups.
     */
    static final String MEMBER_ID = "501";

    protected final Context context = RuntimeEnvironment.getApplication();
    protected final UserDataDetail member = new UserDataDetail(MEMBER_ID, "Kim Minji", "minji@example.com",
            "{\"md\":\"https://img.example/minji.png\"}", "1012345678", "82", "Y");
    /**
     * Tests may replace this with a server started for another key. stopChatServer stops whichever
     * instance is current.
     */
    protected ChatServer server;

    @Before
    public void startChatServer() throws IOException {
        // The endpoints are static fields, so they are set before any plugin call in this test.
        server = new ChatServer(PLUGIN_KEY).start();
        RestClient.endpoint = server.restUrl();
        SocketManager.endpoint = server.socketUrl();
        // Each test is a new process for the plugin's static state: its provider hands it this
        // test's Application, and its language starts from the device's.
        GlobalStore.get().application = null;
        Robolectric.setupContentProvider(ChannelIOProvider.class);
        // Fixed to English so that tests can match the plugin's English texts.
        SettingsStore.get().setLanguage(Language.ENGLISH);
    }

    @After
    public void stopChatServer() {
        // The plugin is shut down first, then the server it was talking to.
        ChannelIO.shutdown();
        server.stop();
        // The next test's AirKlassApplication starts Koin again.
        org.koin.core.context.DefaultContextExtKt.stopKoin();
    }

    protected void bootAsMember() {
        bootAs(member);
    }

    /** A member signed in to the app (its access token kept), booted as the app does. */
    protected void bootAs(UserDataDetail user) {
        // commit writes synchronously, so the token is stored before the helper boots. The rules
        // test shows that without it the boot is anonymous.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("accessToken", "token").commit();
        AirKlassHelper.getInstance().bootChannelIO(user, context);
        // The boot counts as done once the plugin holds a session token.
        await("the boot", () -> GlobalStore.get().jwt.get() != null);
    }

    /** ChannelIO.showMessenger from a screen of the app; the messenger's home screen opens. */
    protected LoungeActivity openMessenger(Activity from) {
        ChannelIO.showMessenger(from);
        return open(LoungeActivity.class, shadowOf(from).getNextStartedActivity());
    }

    /**
     * Fails, naming the intent, when nothing was started or another activity was. Otherwise it
     * builds the activity from that same intent so its extras reach it, and runs it through setup.
     */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (answers and socket events arrive on other threads). */
    protected static void await(String what, BooleanSupplier condition) {
        // A 15 s wall-clock limit. On timeout, the message names what was awaited.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round idles the looper through 10 ms of its clock, which runs due tasks and
            // posted answers, and then sleeps 10 ms of real time so that other threads can deliver
            // more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the condition's turning true has posted, so the caller sees a
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that a view and its visible children show. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view adds nothing, and neither do its children, even visible ones. A
        // row holding a title and a gone subtitle gives just the title.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // A view that is both a TextView and a ViewGroup adds its own text first, then its
        // children's, depth-first.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
