/*
 * Base for app tests. Before each test it starts a fresh BackendServer and points the app and its
 * chat plugin at it through StartScreen.pointAt, and after the test it closes that server. The
 * helpers work by polling: await idles the main looper in a loop until a condition holds, and
 * awaitCard and deliverPush build on it. logIn uses the TokenService and UserRepository from Koin,
 * so it needs an Application that has already started Koin. openLink and deliverPush find their
 * targets through the package manager and the started services, as the system would.
 */
package com.melroren.airklass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.RemoteMessage;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.user.repository.UserRepository;

import org.junit.After;
import org.junit.Before;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What each job group's tests share: the backend replacement started for the test, the app pointed
 * at it as the start does, the seed account logged in through the app's own TokenService, and a
 * wait on what the app does in the background.
 */
public abstract class AppTestBase {
    protected static final String EMAIL = "mina@example.com";
    protected static final String PASSWORD = "lantern-42";

    /**
     * Replaced for each test by startServer and closed by stopServer; subclasses read and change
     * its data directly.
     */
    protected BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start();
        // Must happen before the app makes any call, since it sets the base URLs in the helper
        // that the app's requests use.
        StartScreen.pointAt(server);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Runs the main looper while the app's background calls answer, until done or the time is up;
     * whether it is done.
     */
    protected static boolean await(BooleanSupplier done, long millis) {
        // Wall-clock deadline, because the app's background calls run on real threads outside the
        // looper.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idling runs everything posted to the main looper, including results handed back from
            // background threads, before the condition is checked; with millis 5000 and the 20 ms
            // pause the condition is tried about 250 times.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts.
        return done.getAsBoolean();
    }

    /** The texts of the shown TextViews under the view, in view order. */
    protected static List<String> texts(View view) {
        return StartScreen.texts(view);
    }

    protected static List<String> texts(Activity activity) {
        return StartScreen.texts(activity);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the main screen's card of the class (in any row) and gives it. */
    protected static View awaitCard(Activity main, String title) {
        View[] card = new View[1];
        // A lambda can't assign a local, so each search result goes into the one-element array and
        // the card found on the successful try is returned; the limit is 20 seconds.
        if (!await(() -> (card[0] = card(main.getWindow().getDecorView(), title)) != null, 20000)) {
            throw new AssertionError("no card of " + title + " in " + texts(main));
        }
        return card[0];
    }

    private static View card(View view, String title) {
        // isShown is false under any hidden ancestor, so titles in hidden subtrees never match.
        if (!view.isShown()) return null;
        if (view instanceof TextView && view.getId() == R.id.title && ((TextView) view).getText().toString().equals(title)) {
            while (view.getId() != R.id.view) view = (View) view.getParent();
            return view;
        }
        // The loop condition also serves as the ViewGroup check, so leaf views fall through to
        // null; children are searched depth first and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = card(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    /** Logs the seed account in as the log-in screen does and loads its profile. */
    protected void logIn() {
        TokenService tokens = KoinJavaComponent.get(TokenService.class);
        // blockingGet waits on the test thread for the log-in's outcome, and a false result fails
        // the test; the profile is loaded next so the app holds the account's data, as after a
        // normal log-in.
        if (!tokens.loginWithPassword(EMAIL, PASSWORD, "").blockingGet()) throw new AssertionError("log-in failed");
        KoinJavaComponent.<UserRepository>get(UserRepository.class).loadUserData().blockingGet();
    }

    /** Opens a web link as Android does: in the activity whose manifest filter takes it. */
    protected static Activity openLink(String url) throws ClassNotFoundException {
        // The BROWSABLE category limits the match to activities whose filters accept links from a
        // browser, as for a tapped web link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        if (handler == null) throw new AssertionError("no activity takes " + url);
        // Making the intent explicit means the built activity receives the same intent that was
        // resolved.
        link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(handler.activityInfo.name).asSubclass(Activity.class), link).setup().get();
    }

    /**
     * Delivers a high-priority data push as Firebase's receiver does: its processor starts the
     * app's MESSAGING_EVENT service, which handles the message.
     */
    public static void deliverPush(Map<String, String> data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the intent Firebase's receiver would get; FLAG_RECEIVER_FOREGROUND marks a
        // high-priority delivery.
        Intent message = new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build().toIntent()
                .setAction("com.google.android.c2dm.intent.RECEIVE").addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        Task<Integer> processed = new FcmBroadcastProcessor(app).process(message);
        if (!await(processed::isComplete, 5000)) throw new AssertionError("the push was not dispatched");
        // The app may start services of its own meanwhile: the push's is the last messaging event.
        Intent event = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            // The loop keeps overwriting event, so the last matching service start wins.
            if ("com.google.firebase.MESSAGING_EVENT".equals(started.getAction())) event = started;
        }
        if (event == null || event.getComponent() == null) {
            throw new AssertionError("no service takes the push: " + shadowOf(app).getAllStartedServices());
        }
        // startCommand(0, 1) passes start id 1, which is the id the wait below checks stopSelf
        // against, for up to 5 seconds.
        android.app.Service service = Robolectric.buildService(
                Class.forName(event.getComponent().getClassName()).asSubclass(android.app.Service.class), event).create().startCommand(0, 1).get();
        // The service stops itself once it has handled the message on its own thread.
        if (!await(() -> shadowOf(service).getStopSelfResultId() == 1, 5000)) throw new AssertionError("the push was not handled");
    }
}
