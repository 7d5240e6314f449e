package com.melroren.airklass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.user.repository.UserRepository;

import org.junit.After;
import org.junit.Before;
import org.koin.java.KoinJavaComponent;

import java.io.IOException;
import java.util.List;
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

    protected BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start();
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
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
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
        if (!await(() -> (card[0] = card(main.getWindow().getDecorView(), title)) != null, 20000)) {
            throw new AssertionError("no card of " + title + " in " + texts(main));
        }
        return card[0];
    }

    private static View card(View view, String title) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && view.getId() == R.id.title && ((TextView) view).getText().toString().equals(title)) {
            while (view.getId() != R.id.view) view = (View) view.getParent();
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = card(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    /** Logs the seed account in as the log-in screen does and loads its profile. */
    protected void logIn() {
        TokenService tokens = KoinJavaComponent.get(TokenService.class);
        if (!tokens.loginWithPassword(EMAIL, PASSWORD, "").blockingGet()) throw new AssertionError("log-in failed");
        KoinJavaComponent.<UserRepository>get(UserRepository.class).loadUserData().blockingGet();
    }
}
