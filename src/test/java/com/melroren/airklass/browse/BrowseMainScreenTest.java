/*
 * Checks the main screen that the app starts to, filled from the test server's seed data on a tall
 * screen set by the class qualifier. awaitRows polls the main list until each named row has cards
 * and returns every shown row's heading and card titles in layout order; titles gives the matching
 * seed titles to compare against. The tests cover the guest and logged-in rows, the drawer's
 * school menu, the card and pick taps that open class and browser pages, and the paging of a long
 * row. That last part uses scrollTo, which scrolls a screen at a time and checks that each page
 * load leaves the cards already in view untouched.
 */
package com.melroren.airklass.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.InAppBrowserActivity;
import com.melroren.airklass.R;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.editorspick.EditorsPickFragment;
import com.melroren.airklass.ui.klass.KlassActivity;
import com.melroren.airklass.user.repository.UserRepository;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * J7, browse the main screen: the program starts (AirKlassApplication, the launcher activity) to
 * its main screen, whose rows show the classes the backend replacement serves.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w1280dp-h2400dp-mdpi") // a screen that holds every row and card
public class BrowseMainScreenTest extends BrowseTestBase {

    @Test
    public void startShowsTheServedClassesInTheirRows() {
        Activity activity = StartScreen.launch(server);
        Map<String, List<String>> rows = awaitRows(activity, activity.getString(R.string.main_section_recommendation), activity.getString(R.string.main_section_new),
                activity.getString(R.string.main_section_language), activity.getString(R.string.main_section_computer), activity.getString(R.string.main_section_culture));

        // Passing null reads the pick field as a boolean, so the recommendation row must hold
        // every seed class marked as a pick.
        assertEquals(titles("pick", null), rows.get(activity.getString(R.string.main_section_recommendation)));
        assertEquals(List.of("Home Workout Basics", "Python from Scratch", "Watercolour Landscapes", "Everyday English Conversation"),
                rows.get(activity.getString(R.string.main_section_new)));
        assertEquals(titles("category", "2"), rows.get(activity.getString(R.string.main_section_language)));
        assertEquals(titles("category", "14"), rows.get(activity.getString(R.string.main_section_computer)));
        assertEquals(titles("category", "13"), rows.get(activity.getString(R.string.main_section_culture)));
        // A guest has no purchased row, and the rows with no class show nothing, not even a spinner.
        assertTrue(!rows.containsKey(activity.getString(R.string.main_section_purchased)));
        // Rows with no classes must show no spinner either, so the whole main list is searched for
        // a shown ProgressBar.
        assertFalse(spinning(activity.findViewById(R.id.view).findViewById(R.id.rv)));
    }

    @Test
    public void loggedInStartShowsTheAccountsPurchasedClassesFirst() {
        TokenService tokens = KoinJavaComponent.get(TokenService.class);
        StartScreen.pointAt(server);
        assertTrue(tokens.loginWithPassword("mina@example.com", "lantern-42", "").blockingGet());
        // Loading the user data caches the profile before launch; the next test starts without
        // this step.
        KoinJavaComponent.<UserRepository>get(UserRepository.class).loadUserData().blockingGet();
        // The purchase is recorded after log-in and before launch, so the first load of the main
        // screen finds it.
        server.recordPurchase("mina@example.com", 3);

        Activity activity = StartScreen.launch(server);
        Map<String, List<String>> rows = awaitRows(activity, activity.getString(R.string.main_section_purchased));

        assertEquals(List.of("Watercolour Landscapes"), rows.get(activity.getString(R.string.main_section_purchased)));
        // The map keeps layout order, so the first key is the top row.
        assertEquals(activity.getString(R.string.main_section_purchased), rows.keySet().iterator().next());
        // The drawer header shows the account name from the cached profile.
        assertEquals("Mina Park", ((TextView) activity.findViewById(R.id.nav_view).findViewById(R.id.name)).getText().toString());
    }

    /** A logged-in account whose profile is not cached yet still starts to its main screen. */
    @Test
    public void loggedInStartWithoutACachedProfileShowsTheMainScreen() {
        StartScreen.pointAt(server);
        // Logged in (tokens kept), but the profile not loaded yet.
        assertTrue(KoinJavaComponent.<TokenService>get(TokenService.class).loginWithPassword(EMAIL, PASSWORD, "").blockingGet());
        server.recordPurchase(EMAIL, 3);

        Activity activity = StartScreen.launch(server);
        Map<String, List<String>> rows = awaitRows(activity, activity.getString(R.string.main_section_purchased));

        assertEquals(List.of("Watercolour Landscapes"), rows.get(activity.getString(R.string.main_section_purchased)));
        // Without the cached profile, the drawer still shows its login view while the purchased
        // row loads.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_view).findViewById(R.id.login_view).getVisibility());
    }

    @Test
    public void drawerListsTheSchoolsAndAClassAddedToTheDataOpensFromItsCard() {
        // The copy is taken so changes to it leave seed class 4 as it was; id 9, a new hash and a
        // later creation time make it a separate, newest class.
        JsonObject added = server.byId("classes", "id", 4).deepCopy();
        added.addProperty("id", 9);
        added.addProperty("hash", "k9a0b1");
        added.addProperty("title", "Knitting for Beginners");
        added.addProperty("created", "2021-03-08T09:00:00Z");
        server.data.getAsJsonArray("classes").add(added);
        Activity activity = StartScreen.launch(server);
        Map<String, List<String>> rows = awaitRows(activity, activity.getString(R.string.main_section_culture));
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        for (JsonElement e : server.data.getAsJsonArray("schools")) {
            JsonObject school = e.getAsJsonObject();
            // Each drawer menu item's id is its school's idx, and its title is the school's name.
            assertEquals(school.get("name").getAsString(), drawer.getMenu().findItem(school.get("idx").getAsInt()).getTitle().toString());
        }

        // The first card of the "new" row is the newest class, the one added.
        RecyclerView list = activity.findViewById(R.id.view).findViewById(R.id.rv);
        // This stays null if no shown row has the new heading, and the next lookup then fails.
        View newRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView heading = list.getChildAt(i).findViewById(R.id.title);
            if (heading.getText().toString().equals(activity.getString(R.string.main_section_new))) newRow = list.getChildAt(i);
        }
        ViewGroup cards = newRow.findViewById(R.id.rv);
        cards.getChildAt(0).performClick();
        StartScreen.awaitScreen(activity, texts -> true, 200);
        android.content.Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(KlassActivity.class.getName(), opened.getComponent().getClassName());
        // The class page gets the id as a string extra, so "9" is compared as text.
        assertEquals("9", opened.getStringExtra("klass_id"));
        assertEquals("Knitting for Beginners", rows.get(activity.getString(R.string.main_section_new)).get(0));
        // The page is built from the very intent the card started and must show the added class's
        // title within 20 seconds.
        Activity page = Robolectric.buildActivity(KlassActivity.class, opened).setup().get();
        StartScreen.awaitScreen(page, texts -> texts.contains("Knitting for Beginners"), 20000);
        assertEquals("Knitting for Beginners", ((TextView) page.findViewById(R.id.tv_klass_title)).getText().toString());
    }

    @Test
    public void editorsPickPagerShowsThePicksAndOpensThePickedPage() {
        FragmentActivity activity = (FragmentActivity) StartScreen.launch(server);
        awaitRows(activity, activity.getString(R.string.main_section_culture));
        EditorsPickFragment pick = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The pager can hold several pick fragments; only a resumed one is on screen, and the
            // last one found is kept.
            if (f instanceof EditorsPickFragment && f.isResumed()) pick = (EditorsPickFragment) f;
        }
        assertNotNull(pick);
        pick.requireView().findViewById(R.id.img).performClick();
        android.content.Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), opened.getComponent().getClassName());
        JsonObject first = server.data.getAsJsonArray("editors_picks").get(0).getAsJsonObject();
        assertEquals(first.get("title").getAsString(), opened.getStringExtra("title"));
        // The address is the server's base, then /k/, the hash of the pick's class, and ?popup.
        assertEquals(server.baseUrl() + "/k/" + server.byId("classes", "id", first.get("class").getAsInt()).get("hash").getAsString() + "?popup",
                opened.getStringExtra("url"));
    }

    @Test
    public void anEmptyPickListLeavesTheRowsUp() {
        // An empty pick list must not stop the other rows; the recommendation row still lists the
        // seed classes marked as picks.
        server.data.add("editors_picks", new JsonArray());
        Activity activity = StartScreen.launch(server);
        Map<String, List<String>> rows = awaitRows(activity, activity.getString(R.string.main_section_recommendation), activity.getString(R.string.main_section_culture));

        assertEquals(titles("pick", null), rows.get(activity.getString(R.string.main_section_recommendation)));
    }

    @Test
    public void aLongRowPagesToItsTwentyCardsEachWithItsOwnBadgeAndPrice() {
        // Licence 0 to Licence 23 are added, more than the twenty cards a row shows.
        licenceClasses(24);
        Activity activity = StartScreen.launch(server);
        awaitRows(activity, activity.getString(R.string.main_section_culture));
        RecyclerView cards = row(activity, activity.getString(R.string.main_section_license)).findViewById(R.id.rv);

        // Nine cards a page: on the way to its end the row reuses its cards for the next classes,
        // and its last page brings two cards of nine.
        scrollTo(cards, "Licence 19", card -> {
            TextView title = card.findViewById(R.id.title);
            // The footer and any card not yet bound have no title text and are skipped.
            if (title == null || title.length() == 0) return;
            // The number's parity decides each card: Licence 4 is even, so it must show one NEW
            // badge, ₩39,000, 90 days and a clickable period; Licence 5 shows none of these.
            boolean isNew = Integer.parseInt(title.getText().toString().replace("Licence ", "")) % 2 == 0;
            assertEquals(title.getText() + ": " + texts(card), isNew ? 1 : 0, java.util.Collections.frequency(texts(card), "NEW"));
            assertTrue(((ViewGroup) card.findViewById(R.id.badge)).getChildCount() <= 1);
            assertEquals(isNew ? "₩39,000" : "", ((TextView) card.findViewById(R.id.price)).getText().toString());
            assertEquals(isNew ? "90 days" : "", ((TextView) card.findViewById(R.id.period)).getText().toString());
            assertEquals(isNew, card.findViewById(R.id.period).hasOnClickListeners());
        });
        // The row stops at twenty cards (and its footer).
        assertTrue(cardTitles(cards).contains("Licence 19"));
        // Twenty cards and the footer make 21 items, though 24 classes exist.
        assertEquals(21, cards.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w640dp-h2400dp-mdpi") // five cards a page: the twentieth card ends a page
    public void aRowEndsWithoutASpinnerAtItsLastPage() {
        licenceClasses(24);
        Activity activity = StartScreen.launch(server);
        awaitRows(activity, activity.getString(R.string.main_section_culture));
        View row = row(activity, activity.getString(R.string.main_section_license));
        RecyclerView cards = row.findViewById(R.id.rv);

        scrollTo(cards, "Licence 19", card -> { });
        // One more screen's scroll after Licence 19 brings the footer into view.
        cards.scrollBy(cards.getWidth(), 0);
        // The row's last card and its footer are in view.
        assertTrue(await(() -> cards.getChildAdapterPosition(cards.getChildAt(cards.getChildCount() - 1)) == 20, 3000));
        assertTrue(cardTitles(cards).contains("Licence 19"));
        // At the last page, the footer must stop showing a spinner within three seconds.
        assertTrue(await(() -> !spinning(row), 3000));
    }

    /**
     * Scrolls the row's cards a screen at a time, as a user does, until the card of the title shows;
     * the user waits a moment at each screen for the page it may ask for, which leaves the cards in
     * view as they are. Checks each laid-out card.
     */
    private static void scrollTo(RecyclerView cards, String title, java.util.function.Consumer<View> check) {
        // The 30-scroll cap ends the loop if the title never appears, and the caller's assertion
        // then fails instead of hanging.
        for (int i = 0; i < 30 && !cardTitles(cards).contains(title); i++) {
            cards.scrollBy(cards.getWidth(), 0);
            Map<String, View> shown = new LinkedHashMap<>();
            // The map records which view showed each title before the wait, so after it a loaded
            // page can be shown not to have rebound them.
            for (int c = 0; c < cards.getChildCount(); c++) shown.put(titleOf(cards.getChildAt(c)), cards.getChildAt(c));
            // The condition never holds, so this waits the full 500 ms for any page request to
            // finish.
            await(() -> false, 500);
            for (int c = 0; c < cards.getChildCount(); c++) {
                View card = cards.getChildAt(c);
                // A title seen before the wait must still be shown by the same view object; the
                // title is the assertion message.
                if (titleOf(card) != null && shown.containsKey(titleOf(card))) assertSame(titleOf(card), shown.get(titleOf(card)), card);
                check.accept(card);
            }
        }
    }

    /** The title a card shows, or null for the row's footer. */
    private static String titleOf(View card) {
        TextView title = card.findViewById(R.id.title);
        return title == null ? null : title.getText().toString();
    }

    /** Licence classes (a category with none in the seed): the even ones new this week, the odd ones old and without a price list. */
    private void licenceClasses(int count) {
        // Ids run from 100 to 123; even i gets a creation time of now, which marks it new.
        for (int i = 0; i < count; i++) {
            JsonObject klass = addClass(1, 100 + i, "Licence " + i, 1);
            klass.addProperty("category", 3);
            // Odd classes get an empty price list, which is why their cards show no price or
            // period.
            if (i % 2 == 0) klass.addProperty("created", java.time.Instant.now().toString());
            else klass.add("prices", new JsonArray());
        }
    }

    /** The main screen's row under the heading. */
    private static View row(Activity activity, String heading) {
        // The loop only sees laid-out children, so a row scrolled out of the list reports as
        // missing.
        RecyclerView list = activity.findViewById(R.id.view).findViewById(R.id.rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(heading)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + heading);
    }

    /** Whether a progress spinner shows under the view. */
    private static boolean spinning(View view) {
        // A hidden view and everything under it count as not spinning, so a ProgressBar inside a
        // hidden row is ignored.
        if (!view.isShown()) return false;
        if (view instanceof ProgressBar) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (spinning(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** Titles of the seed classes whose field holds the value (or is true), in seed order. */
    private List<String> titles(String field, String value) {
        List<String> titles = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("classes")) {
            JsonObject klass = e.getAsJsonObject();
            // Example: titles("category", "2") compares each class's category as a string with
            // "2"; titles("pick", null) keeps the classes whose pick is true.
            if (value == null ? klass.get(field).getAsBoolean() : klass.get(field).getAsString().equals(value)) {
                titles.add(klass.get("title").getAsString());
            }
        }
        return titles;
    }

    /** Each shown row of the main screen (its heading and the titles of its cards), once each of the
     * headings has its cards: the rows load each on its own. */
    private static Map<String, List<String>> awaitRows(Activity activity, String... headings) {
        Map<String, List<String>> rows = new LinkedHashMap<>();
        // The map is rebuilt on each poll, so it holds the last reading; a row only counts once it
        // has at least one card title.
        StartScreen.awaitScreen(activity, texts -> {
            rows.clear();
            rows.putAll(rows(activity));
            return java.util.Arrays.stream(headings).allMatch(heading -> rows.containsKey(heading) && !rows.get(heading).isEmpty());
        }, 20000);
        return rows;
    }

    private static Map<String, List<String>> rows(Activity activity) {
        Map<String, List<String>> rows = new LinkedHashMap<>();
        RecyclerView list = activity.findViewById(R.id.view).findViewById(R.id.rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Hidden rows are skipped, so a row with no classes never shows up as a key.
            if (!row.isShown()) continue;
            List<String> cards = new ArrayList<>();
            ViewGroup cardList = row.findViewById(R.id.rv);
            for (int j = 0; j < cardList.getChildCount(); j++) {
                TextView title = cardList.getChildAt(j).findViewById(R.id.title);
                // The footer has no title view and is left out of the titles.
                if (title != null) cards.add(title.getText().toString());
            }
            // The heading is the key, so a second row with the same heading would replace the
            // first.
            rows.put(((TextView) row.findViewById(R.id.title)).getText().toString(), cards);
        }
        return rows;
    }
}
