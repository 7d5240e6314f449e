/*
 * Gives the browsing tests their shared steps against the replacement backend in `server`: launch
 * the start screen, wait on a condition, follow to the next screen, and read list cards.
 * `openSchool` and `openSearch` chain these steps. They launch the main screen, act on its drawer
 * or menu, check the intent it started, and build that screen from the intent. `await` is the
 * single wait loop every step uses. It keeps running the screen until a condition holds, so a test
 * never depends on backend timing. `addClass` and `logIn` change the backend's data and must run
 * before the screen that reads that data is launched.
 */
package com.melroren.airklass.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.melroren.airklass.R;
import com.melroren.airklass.AppTestBase;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.ui.main.navigation.NavigationActivity;
import com.melroren.airklass.ui.main.navigation.category.CategoryFragment;
import com.melroren.airklass.ui.search.SearchActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the browsing tests share: the backend replacement, logging in, following screens. */
abstract class BrowseTestBase extends AppTestBase {

    /** The log-in of an account that has accepted the agreements before. */
    @Override
    protected void logIn() {
        // Records agreements 1 and 2 as accepted for account 101 before the base log-in runs. The
        // list is wrapped in an ArrayList so that, unlike the bare List.of, it can be changed
        // later.
        server.accepted.put(101, new ArrayList<>(List.of(1, 2)));
        super.logIn();
    }

    /** Opens the screen that the activity started last, with the intent it started it with. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Robolectric takes this intent off the queue of started intents, so each started screen
        // can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // Comparing the component's class name makes the test fail here, rather than later, when a
        // different screen was started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // `setup()` takes the new screen through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (or fails after the time). */
    static void await(Activity activity, BooleanSupplier done) {
        // The deadline is 15 seconds. The condition is checked before the first round, so a
        // condition that already holds returns at once without running the screen.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + activity.getClass().getSimpleName(), System.currentTimeMillis() < end);
            // The always-true condition means only the call's running of the screen matters here,
            // not its check.
            StartScreen.awaitScreen(activity, texts -> true, 100);
            try {
                // The short sleep gives work off the main thread time to progress between rounds.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interruption becomes an unchecked exception, so callers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The titles (R.id.title) of the laid-out cards of a list, in order. */
    static List<String> cardTitles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child without R.id.title, or a card whose title is still empty, adds nothing.
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText().length() > 0) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The titles of all the cards of a list, scrolling it from the top to its end. */
    static List<String> allCardTitles(Activity activity, RecyclerView list) {
        // The insertion-ordered set keeps first-seen order and drops titles seen twice, because
        // successive half-screen views overlap.
        java.util.LinkedHashSet<String> titles = new java.util.LinkedHashSet<>();
        list.scrollToPosition(0);
        StartScreen.awaitScreen(activity, texts -> true, 100);
        // Twenty half-height steps cover about ten screen heights; cards beyond that are not
        // collected.
        for (int i = 0; i < 20; i++) {
            titles.addAll(cardTitles(list));
            // Scrolling by half the height means no card can lie between two successive readings.
            list.scrollBy(0, list.getHeight() / 2);
            StartScreen.awaitScreen(activity, texts -> true, 100);
        }
        return new ArrayList<>(titles);
    }

    /** Starts the app, opens the drawer's school entry and follows to the list screen. */
    NavigationActivity openSchool(int idx) {
        Activity main = StartScreen.launch(server);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The drawer's entries arrive from the backend, so the entry with menu id `idx` is awaited
        // before it is used.
        await(main, () -> drawer.getMenu().findItem(idx) != null);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(drawer);
        // `performIdentifierAction` runs the drawer's item handler the way a tap on the entry
        // would.
        drawer.getMenu().performIdentifierAction(idx, 0);
        NavigationActivity screen = follow(main, NavigationActivity.class);
        // The list screen is ready only once a CategoryFragment fills its content frame.
        await(screen, () -> screen.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CategoryFragment);
        return screen;
    }

    /** The main screen's search button opens the search screen. */
    ActivityController<SearchActivity> openSearch() {
        Activity main = StartScreen.launch(server);
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails when the search button starts any screen other than SearchActivity.
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        StartScreen.awaitScreen(search.get(), texts -> true, 200);
        return search;
    }

    /**
     * Types the keyword into the search field and sends it as the search view does on the search
     * key (Robolectric's SearchManager knows no searchable screens, so the test sends the search
     * intent the view would send): a new search screen takes the query, hands it on and closes,
     * and the open screen resumes.
     */
    static void submit(ActivityController<SearchActivity> search, String keyword) {
        AutoCompleteTextView field = search.get().findViewById(R.id.search_src_text);
        field.setText(keyword);
        Intent query = new Intent(Intent.ACTION_SEARCH).setClass(search.get(), SearchActivity.class)
                .putExtra(SearchManager.QUERY, field.getText().toString());
        // It finishes in onCreate, so Android runs no more of its life cycle.
        Robolectric.buildActivity(SearchActivity.class, query).create();
        // A controller resumes only a paused screen, so the pause comes first, giving the open
        // search screen the resume it gets when the new one closes.
        search.pause().resume();
    }

    /** Adds a class to the replacement's data: a copy of a seed class under a new id and title. */
    JsonObject addClass(int copyOf, int id, String title, int school) {
        // `deepCopy` leaves the seed class unchanged while the copy is edited.
        JsonObject klass = server.byId("classes", "id", copyOf).deepCopy();
        klass.addProperty("id", id);
        // The hash follows the id: id 11 gets "k11", so no two added classes share a hash.
        klass.addProperty("hash", "k" + id);
        klass.addProperty("title", title);
        klass.addProperty("school", school);
        klass.addProperty("pick", false);
        // The class is appended after the seed classes, so classes appear in the data in the order
        // they were added.
        server.data.getAsJsonArray("classes").add(klass);
        return klass;
    }

    /**
     * Unlike `View.isShown`, this looks only at the view's own visibility and ignores its parents.
     */
    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
