/*
 * Gives the buying tests their screen plumbing on top of AppTestBase. start builds an activity
 * from an intent and runs it through Robolectric's setup, and follow turns the oldest unread
 * started intent into a running activity. followPurchaseFlow chains these to walk the billing
 * library's proxy screen and the PlayStore purchase screen, then hands the store's result back.
 * await polls the decor view's texts while idling the main looper, because the app's calls answer
 * asynchronously, and settle is a fixed one-second run of the same loop.
 */
package com.melroren.airklass.buying;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.ProxyBillingActivity;
import com.melroren.airklass.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.Predicate;

import playstore.PlayStore;

/** The buying tests: screens opened with an intent or followed, waits on what they show, the store's purchase flow. */
abstract class BuyingTestBase extends AppTestBase {

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setClass replaces any component the caller set, so the intent always targets type.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // Robolectric's setup drives the activity through create, start, post-create, resume and
        // visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens the screen that was started last, with the intent it was started with, as Android does. */
    static <T extends Activity> T follow(Class<T> type) {
        // Takes the oldest unread started intent. If a different screen was started first, the
        // class check fails.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Follows the store's purchase flow that the screen started, as Android does: the screen pauses
     * for the billing library's screen, which opens the store's purchase screen with the store's
     * buy intent; the store screen's answer goes back to it, and the screen resumes. The product
     * id the store screen was opened for.
     */
    static String followPurchaseFlow(ActivityController<? extends Activity> screen) {
        // Pausing first matches Android, where the calling screen leaves the foreground when the
        // billing screen opens.
        screen.pause();
        ProxyBillingActivity proxy = follow(ProxyBillingActivity.class);
        Activity store = follow(PlayStore.PurchaseScreen.class);
        // Gives the proxy the store screen's result code and data under the request code the proxy
        // used to launch the store's intent sender.
        shadowOf(proxy).callOnActivityResult(shadowOf(proxy).getLastIntentSenderRequest().requestCode,
                shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        screen.resume();
        // Lets the screen handle the purchase result before the caller checks dialogs or
        // preferences.
        settle(screen.get());
        return store.getIntent().getStringExtra("productId");
    }

    /** Runs the main looper while the app's background calls answer, until done or 15 seconds. */
    static List<String> await(Activity activity, Predicate<List<String>> done) {
        return await(activity, done, 15000);
    }

    /** Runs the main looper for a second, for what the app does without a network call. */
    static void settle(Activity activity) {
        await(activity, t -> false, 1000);
    }

    private static List<String> await(Activity activity, Predicate<List<String>> done, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Texts are read once before the loop, so a condition that already holds returns at once
        // without idling.
        List<String> now = texts(activity.getWindow().getDecorView());
        while (!done.test(now) && System.currentTimeMillis() < end) {
            // Each pass runs the main looper's queued work, then sleeps 30 ms so background
            // threads can post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            now = texts(activity.getWindow().getDecorView());
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
        // Returns the last texts read, which may not satisfy done if time ran out, so a caller
        // that needs the condition must assert it itself.
        return now;
    }
}
