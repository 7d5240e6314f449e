package com.melroren.airklass.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melroren.airklass.R;
import com.melroren.airklass.AppTestBase;
import com.melroren.airklass.StartScreen;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the browsing tests share: the backend replacement, logging in, following screens. */
abstract class BrowseTestBase extends AppTestBase {

    /** The log-in of an account that has accepted the agreements before. */
    @Override
    protected void logIn() {
        server.accepted.put(101, new ArrayList<>(List.of(1, 2)));
        super.logIn();
    }

    /** Opens the screen that the activity started last, with the intent it started it with. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (or fails after the time). */
    static void await(Activity activity, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + activity.getClass().getSimpleName(), System.currentTimeMillis() < end);
            StartScreen.awaitScreen(activity, texts -> true, 100);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The titles (R.id.title) of the laid-out cards of a list, in order. */
    static List<String> cardTitles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText().length() > 0) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The titles of all the cards of a list, scrolling it from the top to its end. */
    static List<String> allCardTitles(Activity activity, RecyclerView list) {
        java.util.LinkedHashSet<String> titles = new java.util.LinkedHashSet<>();
        list.scrollToPosition(0);
        StartScreen.awaitScreen(activity, texts -> true, 100);
        for (int i = 0; i < 20; i++) {
            titles.addAll(cardTitles(list));
            list.scrollBy(0, list.getHeight() / 2);
            StartScreen.awaitScreen(activity, texts -> true, 100);
        }
        return new ArrayList<>(titles);
    }

    /** Adds a class to the replacement's data: a copy of a seed class under a new id and title. */
    JsonObject addClass(int copyOf, int id, String title, int school) {
        JsonObject klass = server.byId("classes", "id", copyOf).deepCopy();
        klass.addProperty("id", id);
        klass.addProperty("hash", "k" + id);
        klass.addProperty("title", title);
        klass.addProperty("school", school);
        klass.addProperty("pick", false);
        server.data.getAsJsonArray("classes").add(klass);
        return klass;
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
