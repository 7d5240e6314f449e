package com.melroren.airklass.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * J7, browse the main screen: the program starts (AirKlassApplication, the launcher activity) to
 * its main screen, whose rows show the classes the backend replacement serves.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w1280dp-h2400dp-mdpi") // a screen that holds every row and card
public class BrowseMainScreenTest {
    private BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void startShowsTheServedClassesInTheirRows() {
        Activity activity = StartScreen.launch(server);
        Map<String, List<String>> rows = awaitRows(activity, activity.getString(R.string.main_section_culture));

        assertEquals(titles("pick", null), rows.get(activity.getString(R.string.main_section_recommendation)));
        assertEquals(List.of("Home Workout Basics", "Python from Scratch", "Watercolour Landscapes", "Everyday English Conversation"),
                rows.get(activity.getString(R.string.main_section_new)));
        assertEquals(titles("category", "2"), rows.get(activity.getString(R.string.main_section_language)));
        assertEquals(titles("category", "14"), rows.get(activity.getString(R.string.main_section_computer)));
        assertEquals(titles("category", "13"), rows.get(activity.getString(R.string.main_section_culture)));
        // A guest has no purchased row.
        assertTrue(!rows.containsKey(activity.getString(R.string.main_section_purchased)));
    }

    @Test
    public void loggedInStartShowsTheAccountsPurchasedClassesFirst() {
        TokenService tokens = KoinJavaComponent.get(TokenService.class);
        StartScreen.pointAt(server);
        assertTrue(tokens.loginWithPassword("mina@example.com", "lantern-42", "").blockingGet());
        KoinJavaComponent.<UserRepository>get(UserRepository.class).loadUserData().blockingGet();
        server.recordPurchase("mina@example.com", 3);

        Activity activity = StartScreen.launch(server);
        Map<String, List<String>> rows = awaitRows(activity, activity.getString(R.string.main_section_culture));

        assertEquals(List.of("Watercolour Landscapes"), rows.get(activity.getString(R.string.main_section_purchased)));
        assertEquals(activity.getString(R.string.main_section_purchased), rows.keySet().iterator().next());
        assertEquals("Mina Park", ((TextView) activity.findViewById(R.id.nav_view).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void drawerListsTheSchoolsAndAClassAddedToTheDataOpensFromItsCard() {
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
            assertEquals(school.get("name").getAsString(), drawer.getMenu().findItem(school.get("idx").getAsInt()).getTitle().toString());
        }

        // The first card of the "new" row is the newest class, the one added.
        RecyclerView list = activity.findViewById(R.id.view).findViewById(R.id.rv);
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
        assertEquals("9", opened.getStringExtra("klass_id"));
        assertEquals("Knitting for Beginners", rows.get(activity.getString(R.string.main_section_new)).get(0));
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
            if (f instanceof EditorsPickFragment && f.isResumed()) pick = (EditorsPickFragment) f;
        }
        assertNotNull(pick);
        pick.requireView().findViewById(R.id.img).performClick();
        android.content.Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), opened.getComponent().getClassName());
        JsonObject first = server.data.getAsJsonArray("editors_picks").get(0).getAsJsonObject();
        assertEquals(first.get("title").getAsString(), opened.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/k/" + server.byId("classes", "id", first.get("class").getAsInt()).get("hash").getAsString() + "?popup",
                opened.getStringExtra("url"));
    }

    /** Titles of the seed classes whose field holds the value (or is true), in seed order. */
    private List<String> titles(String field, String value) {
        List<String> titles = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("classes")) {
            JsonObject klass = e.getAsJsonObject();
            if (value == null ? klass.get(field).getAsBoolean() : klass.get(field).getAsString().equals(value)) {
                titles.add(klass.get("title").getAsString());
            }
        }
        return titles;
    }

    /** Each shown row of the main screen: its heading and the titles of its cards. */
    private static Map<String, List<String>> awaitRows(Activity activity, String lastHeading) {
        Map<String, List<String>> rows = new LinkedHashMap<>();
        StartScreen.awaitScreen(activity, texts -> {
            rows.clear();
            rows.putAll(rows(activity));
            return rows.containsKey(lastHeading) && !rows.get(lastHeading).isEmpty();
        }, 20000);
        return rows;
    }

    private static Map<String, List<String>> rows(Activity activity) {
        Map<String, List<String>> rows = new LinkedHashMap<>();
        RecyclerView list = activity.findViewById(R.id.view).findViewById(R.id.rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!row.isShown()) continue;
            List<String> cards = new ArrayList<>();
            ViewGroup cardList = row.findViewById(R.id.rv);
            for (int j = 0; j < cardList.getChildCount(); j++) {
                TextView title = cardList.getChildAt(j).findViewById(R.id.title);
                if (title != null) cards.add(title.getText().toString());
            }
            rows.put(((TextView) row.findViewById(R.id.title)).getText().toString(), cards);
        }
        return rows;
    }
}
