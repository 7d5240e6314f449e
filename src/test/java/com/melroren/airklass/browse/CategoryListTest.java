/*
 * Checks a school's class list opened from the drawer: paging, re-selecting the open school, the
 * empty view, and badges on reused cards. Each test adds or changes backend data, opens the school
 * with `openSchool`, then reads the titles of the content frame's list. The tall one-column screen
 * shows a whole first page of five cards at once. One test uses a shorter screen so that cards are
 * reused while scrolling.
 */
package com.melroren.airklass.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.ui.main.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** J8: a school from the main screen's drawer lists its classes, five cards a page on a one-column screen. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w200dp-h1600dp-mdpi")
public class CategoryListTest extends BrowseTestBase {

    @Test
    public void schoolFromTheDrawerListsItsClassesPageByPage() {
        // Adds classes 11 to 14 to school 1, giving it six classes with the two seeds, one more
        // than a page of five.
        for (int i = 1; i <= 4; i++) addClass(1, 10 + i, "Speaking Club " + i, 1);
        NavigationActivity screen = openSchool(1);
        RecyclerView list = screen.findViewById(R.id.content_frame).findViewById(R.id.rv);

        // The first page must lay out at least five cards before paging is tested.
        await(screen, () -> cardTitles(list).size() >= 5);
        assertEquals("Seoul Language Academy", screen.getTitle().toString());
        // Page 2 loads when the list is at its end.
        await(screen, () -> {
            // Each round scrolls a whole screen, keeping the list at its end until the last added
            // class, which is on page 2, appears.
            list.scrollBy(0, list.getHeight());
            return cardTitles(list).contains("Speaking Club 4");
        });
        // `allCardTitles` rescans from the top, so this checks the full order across both pages:
        // seeds first, then the added classes in id order.
        assertEquals(List.of("Everyday English Conversation", "Watercolour Landscapes", "Speaking Club 1", "Speaking Club 2",
                "Speaking Club 3", "Speaking Club 4"), allCardTitles(screen, list));
    }

    @Test
    public void tappingTheOpenSchoolAgainOnlyClosesTheDrawer() {
        NavigationActivity screen = openSchool(2);
        RecyclerView list = screen.findViewById(R.id.content_frame).findViewById(R.id.rv);
        // School 2 has exactly two classes, so the list is complete at two cards.
        await(screen, () -> cardTitles(list).size() == 2);
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        NavigationView drawer = screen.findViewById(R.id.nav_view);
        // Sends the same drawer id as the open school.
        drawer.getMenu().performIdentifierAction(2, 0);
        StartScreen.awaitScreen(screen, texts -> true, 300);

        // The same fragment instance must still fill the frame; a replaced fragment would fail
        // `assertSame` even with equal content.
        assertSame(shown, screen.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertEquals(List.of("Python from Scratch", "Home Workout Basics"), cardTitles(list));
    }

    @Test
    public void schoolWithoutClassesShowsTheEmptyView() {
        // Copies an existing school under idx 7. No class names school 7, so its list comes back
        // empty.
        com.google.gson.JsonObject school = server.data.getAsJsonArray("schools").get(1).getAsJsonObject().deepCopy();
        school.addProperty("idx", 7);
        school.addProperty("name", "Evening School");
        server.data.getAsJsonArray("schools").add(school);
        NavigationActivity screen = openSchool(7);
        TextView empty = screen.findViewById(R.id.content_frame).findViewById(R.id.empty);
        await(screen, () -> shown(empty));
        assertEquals("No classes here yet.", empty.getText().toString());
        // When the empty view shows, the list has no titled cards.
        assertEquals(0, cardTitles(screen.findViewById(R.id.content_frame).findViewById(R.id.rv)).size());
    }

    @Test
    @Config(qualifiers = "w200dp-h600dp-mdpi") // a few cards at a time, so cards are reused
    public void aReusedCardShowsOnlyItsOwnClassesBadge() {
        // The even classes are new this week and badged NEW; the odd ones are not.
        for (int i = 0; i < 12; i++) {
            // Adds Grammar 0 to Grammar 11 to school 1, with ids 20 to 31.
            com.google.gson.JsonObject klass = addClass(1, 20 + i, "Grammar " + i, 1);
            // Only the even classes get a created time of now; the odd ones keep the seed's
            // created value.
            if (i % 2 == 0) klass.addProperty("created", java.time.Instant.now().toString());
        }
        NavigationActivity screen = openSchool(1);
        RecyclerView list = screen.findViewById(R.id.content_frame).findViewById(R.id.rv);
        await(screen, () -> cardTitles(list).size() >= 2);

        await(screen, () -> {
            list.scrollBy(0, list.getHeight() / 2);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.title);
                if (title == null || !title.getText().toString().startsWith("Grammar ")) continue;
                // "Grammar " is eight characters, so substring(8) of "Grammar 10" gives 10, which
                // is even and expects one NEW badge.
                boolean isNew = Integer.parseInt(title.getText().toString().substring(8)) % 2 == 0;
                // A reused card from an even class must not carry its NEW badge over to an odd
                // class, so the count must be exactly one or exactly zero.
                assertEquals(title.getText().toString(), isNew ? 1 : 0, java.util.Collections.frequency(texts(list.getChildAt(i)), "NEW"));
            }
            // Scrolling stops once the last class, Grammar 11, is laid out, so every card along
            // the way has been checked.
            return cardTitles(list).contains("Grammar 11");
        });
    }

}
