/*
 * User-level helpers for the account tests, on top of AppTestBase. Activity starts are drained
 * from the application shadow into the static STARTED list, which is emptied before each test.
 * startedIntent takes an intent out of that list and opened builds the activity from it, while
 * started only looks. Test data is written straight into the replacement's JSON (accounts,
 * accepted agreements) and sent codes are read back from its outbox. The helper's refresh fields
 * are reset before and after each test because the helper outlives a test in the reused sandbox.
 */
package com.melroren.airklass.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melroren.airklass.AppTestBase;
import com.melroren.airklass.R;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.login.LoginActivity;
import com.melroren.airklass.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the account job tests share besides the backend replacement: a user's hands (type, click,
 * wait for what the screen shows, open the screen an activity started).
 */
public abstract class AccountTestBase extends AppTestBase {

    @Before
    public void freshProcessState() {
        // The list is static, so intents left over from an earlier test would otherwise be
        // matched.
        STARTED.clear();
        // The refresh state lives in the process-wide helper; a new process starts without it.
        AirKlassHelper.getInstance().refreshing = false;
        AirKlassHelper.getInstance().refreshAttempts = 0;
    }

    @After
    public void clearRefreshState() {
        // Cleared again after the test, so refresh state left by the test's last call does not
        // carry into whatever runs next in the sandbox.
        AirKlassHelper.getInstance().refreshing = false;
        AirKlassHelper.getInstance().refreshAttempts = 0;
    }

    /** Lets the screen settle for the given time (the app's own timers and calls run). */
    static void settle(long millis) {
        // The condition is never true, so await just runs the looper for the whole time.
        await(() -> false, millis);
    }

    /** The activity that the app started last (its intent), opened as Android opens it. */
    static <A extends Activity> A opened(Class<A> activityClass) {
        Intent intent = startedIntent(activityClass);
        if (intent == null) throw new AssertionError(activityClass.getSimpleName() + " was not started");
        // startedIntent removes the intent, so a second opened for the same single start throws.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** The activities the app started during the test, in order. */
    private static final List<Intent> STARTED = new ArrayList<>();

    /**
     * getNextStartedActivity removes each intent from the shadow's queue, so every start is moved
     * into STARTED exactly once.
     */
    private static void collectStarted() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) STARTED.add(intent);
    }

    /** The last started intent for the class (taken, so a later one can be told apart), or null. */
    static Intent startedIntent(Class<? extends Activity> activityClass) {
        collectStarted();
        // Searches from the end so the most recent start wins; example: with starts [Main, Login,
        // Main], the Main at index 2 is removed and the one at index 0 stays for a later call.
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            Intent intent = STARTED.get(i);
            // Intents without a component never match.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) return STARTED.remove(i);
        }
        return null;
    }

    /** Whether the app started an activity of the class (and it was not taken yet). */
    static boolean started(Class<? extends Activity> activityClass) {
        collectStarted();
        // Unlike startedIntent this removes nothing, so it can be polled inside await without
        // using up the intent.
        for (Intent intent : STARTED) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) return true;
        }
        return false;
    }

    /** Taps the (first) link of the view's text. */
    static void clickLink(TextView view) {
        // The view's text must be a Spanned with at least one ClickableSpan, or the cast or
        // links[0] throws.
        android.text.Spanned text = (android.text.Spanned) view.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        links[0].onClick(view);
        // Idling runs whatever the link's handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(TextView field, String text) {
        // Focus is given first, as a user's tap would, so focus handlers run before the text
        // changes.
        field.requestFocus();
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shown(View view) {
        return view != null && view.isShown();
    }

    static SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** The last code of the kind ("activation", "reset") that the replacement sent to the address. */
    String lastCode(String to, String kind) {
        // The loop goes on after a match, so the latest mail of that kind wins; null when none was
        // sent.
        String code = null;
        for (JsonElement e : server.data.getAsJsonArray("outbox")) {
            JsonObject mail = e.getAsJsonObject();
            if (mail.get("to").getAsString().equals(to) && mail.get("kind").getAsString().equals(kind)) code = mail.get("code").getAsString();
        }
        return code;
    }

    /** An account of the test's own, added to the replacement's data. */
    void addAccount(int idx, String email, String password, String name) {
        // idx is taken as given, with no check against the indexes already in the accounts array.
        JsonObject account = new JsonObject();
        account.addProperty("idx", idx);
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("name", name);
        account.addProperty("phone", "");
        account.addProperty("activated", "2021-03-01T10:00:00Z");
        server.data.getAsJsonArray("accounts").add(account);
    }

    /** From the start: the main screen's log-in menu, the typed account, and the main screen opened again. */
    MainActivity logInFromTheStart(String email, String password) {
        Activity main = StartScreen.launch(server);
        // Clicking the menu item through the shadow starts LoginActivity, whose intent is then
        // taken from STARTED.
        shadowOf(main).clickMenuItem(R.id.action_login);
        Intent loginIntent = startedIntent(LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        type(login.findViewById(R.id.email), email);
        type(login.findViewById(R.id.password), password);
        click(login.findViewById(R.id.login));
        if (!await(login::isFinishing, 10000)) throw new AssertionError("log-in did not finish");
        // The log-in's result is handed to the main activity as the system would on finishing; the
        // main activity is then expected to have started a new MainActivity, which opened builds.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return opened(MainActivity.class);
    }

    /** The account accepts every agreement (so that logging in does not stop at them). */
    void acceptAllAgreements(int idx) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("agreements")) ids.add(e.getAsJsonObject().get("id").getAsInt());
        // Every agreement id in the replacement's data is recorded as accepted for the account
        // index, in data order.
        server.accepted.put(idx, ids);
    }
}
