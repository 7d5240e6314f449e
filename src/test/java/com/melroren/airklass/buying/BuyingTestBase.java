package com.melroren.airklass.buying;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melroren.airklass.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Predicate;

/** The buying tests: screens opened with an intent, waits on what they show, the store's hand-ons. */
abstract class BuyingTestBase extends AppTestBase {

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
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
        List<String> now = texts(activity.getWindow().getDecorView());
        while (!done.test(now) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            now = texts(activity.getWindow().getDecorView());
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return now;
    }

    /** A private field of the app's object, where the test hands on what the store would. */
    @SuppressWarnings("unchecked")
    <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
