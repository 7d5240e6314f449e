/*
 * Launch routine and shared screen helpers for the app tests. pointAt sends the app's API and web
 * base URLs to the given BackendServer, and the chat plugin's REST and socket endpoints to one
 * ChatServer kept in a static field. launch then builds the package's launcher activity through
 * open. awaitScreen runs the main looper and watches the window's shown texts, stopping when the
 * predicate holds, when the texts have not changed for 1.5 seconds, or at the deadline. texts and
 * collect read those texts depth first, and show prints them and draws the decor view into a PNG.
 */
package com.melroren.airklass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melroren.airklass.model.AirKlassHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import backend.BackendServer;
import chatserver.ChatServer;
import com.dordavel.channel.plugin.android.network.RestClient;
import com.dordavel.channel.plugin.android.socket.SocketManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): starts the backend replacement, then does the host's part of starting the
 * program as Android does (AppRunner: the manifest's content providers, then its Application,
 * AirKlassApplication) and opens the manifest's launcher activity with the launcher intent; prints
 * the texts of the first screen and writes its picture to target/start-screenshot.png. Not a test:
 * surefire runs it only when named with -Dtest.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartScreen {

    @Test
    public void start() throws IOException {
        try (BackendServer server = BackendServer.start()) {
            Activity activity = launch(server);
            // The predicate is never true, so this just waits until the first screen's texts stop
            // changing.
            awaitScreen(activity, texts -> false, 8000);
            System.out.println("First screen of " + activity.getClass().getName() + ":");
            show(activity, "target/start-screenshot.png");
        }
    }

    /** Prints the texts that the activity shows and writes its picture to the file. */
    public static void show(Activity activity, String png) throws IOException {
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; for the configured w360dp at xhdpi (2
        // px per dp) the width is 720 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /** Points the app at the replacement and opens the manifest's launcher activity with its intent. */
    public static Activity launch(BackendServer server) {
        pointAt(server);
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // open would then fail on the missing component.
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Opens the activity that the intent names, as Android does. */
    public static Activity open(Intent intent) {
        Class<? extends Activity> activityClass;
        try {
            // Only the component's class name is used, so the intent must be explicit; the
            // launcher intent and the app's started intents are.
            activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup takes the activity through creation to a resumed, visible state, as a launch does.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** The support-chat replacement that the main screen's plugin boot talks to, one a process. */
    private static ChatServer chat;

    public static void pointAt(BackendServer server) {
        // Both bases point at the same server, so web pages the app opens are also served by the
        // replacement.
        AirKlassHelper.getInstance().apiBaseUrl = server.baseUrl();
        AirKlassHelper.getInstance().webBaseUrl = server.baseUrl();
        try {
            if (chat == null) chat = new ChatServer("YOUR_CHANNEL_PLUGIN_KEY").start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The endpoints are set again on every call, so the plugin's static fields always name the
        // running chat server.
        RestClient.endpoint = chat.restUrl();
        SocketManager.endpoint = chat.socketUrl();
    }

    /**
     * Runs the main looper while the app's background calls answer, until the shown texts satisfy
     * done, or have stayed the same for a second and a half, or the time is up.
     */
    public static List<String> awaitScreen(Activity activity, Predicate<List<String>> done, long millis) {
        long end = System.currentTimeMillis() + millis;
        // stableSince moves forward on every change; example: if the texts change at 0.2 s and 0.4
        // s and then hold, the call returns shortly after 1.9 s.
        long stableSince = System.currentTimeMillis();
        List<String> last = texts(activity);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> now = texts(activity);
            // done is tested before the stability rule, so a satisfied predicate wins, even on the
            // first pass.
            if (done.test(now)) return now;
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1500) {
                return now;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return now;
            }
        }
        // On timeout the texts last seen are returned.
        return last;
    }

    /** The texts of the shown TextViews of the activity's window, in view order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown TextViews under the view, in view order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false for a view with any invisible ancestor, so hidden views and everything
        // under them are left out.
        if (!view.isShown()) return;
        // Empty texts are skipped, so blank labels and empty fields never appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
