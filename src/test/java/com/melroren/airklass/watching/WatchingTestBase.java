package com.melroren.airklass.watching;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.user.repository.UserRepository;

import org.junit.After;
import org.junit.Before;
import org.koin.java.KoinJavaComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The backend replacement, the app pointed at it, a log-in through the app's TokenService. */
abstract class WatchingTestBase {
    static final String EMAIL = "mina@example.com";
    BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start();
        AirKlassHelper.getInstance().apiBaseUrl = server.baseUrl();
        AirKlassHelper.getInstance().webBaseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Logs the seed account in as the login screen does and loads its profile. */
    void logIn() {
        TokenService tokens = KoinJavaComponent.get(TokenService.class);
        if (!tokens.loginWithPassword(EMAIL, "lantern-42", "").blockingGet()) throw new AssertionError("log-in failed");
        KoinJavaComponent.<UserRepository>get(UserRepository.class).loadUserData().blockingGet();
    }

    /** Runs the main looper while the app's background calls answer, until done or 10 s. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("not reached in time");
    }

    /** The texts of the shown TextViews under the view, in view order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
