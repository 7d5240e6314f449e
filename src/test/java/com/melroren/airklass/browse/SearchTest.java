/*
 * Each test opens the search screen, submits a keyword and polls the result list until the
 * expected cards are bound. The three cases are a match longer than one page, which is read by
 * scrolling, a keyword with no match, which shows the empty view, and a second keyword, whose
 * result must replace the first one's. The narrow, tall screen from the Config qualifiers gives
 * the one-column layout the paging case counts on.
 */
package com.melroren.airklass.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** J9: a keyword typed into the search screen lists the matching classes, five a page on a one-column screen. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w200dp-h1600dp-mdpi")
public class SearchTest extends BrowseTestBase {

    @Test
    public void keywordListsTheMatchingClassesPageByPage() {
        // Adds four classes that the expected result later lists under the keyword, so the match
        // runs past one five-card page.
        for (int i = 1; i <= 4; i++) addClass(1, 10 + i, "Speaking Club " + i, 1);
        ActivityController<SearchActivity> search = openSearch();
        submit(search, "Academy"); // the school of six classes
        RecyclerView list = search.get().findViewById(R.id.rv);
        // Waits for a full first page before any scrolling.
        await(search.get(), () -> cardTitles(list).size() >= 5);
        // Each poll scrolls down by one list height. The wait ends only when the last added class
        // is bound, which means the second page has been loaded and shown.
        await(search.get(), () -> {
            list.scrollBy(0, list.getHeight());
            return cardTitles(list).contains("Speaking Club 4");
        });
        // The expected order puts the school's two existing classes first, then the four added
        // ones in the order of their numbers.
        assertEquals(List.of("Everyday English Conversation", "Watercolour Landscapes", "Speaking Club 1", "Speaking Club 2",
                "Speaking Club 3", "Speaking Club 4"), allCardTitles(search.get(), list));
    }

    @Test
    public void keywordWithoutMatchShowsTheEmptyView() {
        ActivityController<SearchActivity> search = openSearch();
        submit(search, "origami");
        TextView empty = search.get().findViewById(R.id.empty);
        // The empty view is read only once it is shown, because its text is filled in with the
        // keyword.
        await(search.get(), () -> shown(empty));
        // The message must quote the keyword in double quotes, e.g. "origami" with its quote
        // marks.
        assertTrue(empty.getText().toString().contains("\"origami\""));
        // While the empty view shows, no card may be bound in the list.
        assertEquals(0, cardTitles(search.get().findViewById(R.id.rv)).size());
    }

    @Test
    public void aNewKeywordReplacesTheEarlierResults() {
        ActivityController<SearchActivity> search = openSearch();
        submit(search, "python");
        RecyclerView list = search.get().findViewById(R.id.rv);
        // The first keyword's single match must be on screen before the second keyword is sent, so
        // a stale list cannot pass the next check.
        await(search.get(), () -> cardTitles(list).equals(List.of("Python from Scratch")));
        submit(search, "watercolour");
        // The check uses equals, not contains, so the earlier Python card must be gone rather than
        // merely joined by the new card.
        await(search.get(), () -> cardTitles(list).equals(List.of("Watercolour Landscapes")));
    }
}
