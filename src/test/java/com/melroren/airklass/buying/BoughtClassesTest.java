/*
 * Opens NavigationActivity straight on its purchased tab, with the server object holding purchases
 * for the logged-in EMAIL, and reads the rows of whichever ViewPager2 page is shown. It checks the
 * listed titles and the tab labels. It checks that a full page of twenty rows plus a footer asks
 * for more when scrolled to its end, and that an empty next page replaces the loading footer. It
 * also checks that choosing the expiry sort reloads the list and drops the sorting extra from the
 * player intent. shownList and titles read ViewPager2's inner RecyclerView, so they see only pages
 * that are currently attached.
 */
package com.melroren.airklass.buying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.ui.main.navigation.NavigationActivity;
import com.melroren.airklass.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J24: the purchased tab of the navigation screen lists the account's bought classes. */
@RunWith(AppRunner.class)
public class BoughtClassesTest extends BuyingTestBase {

    @Test
    public void purchasedTabListsTheBoughtClasses() {
        logIn();
        server.recordPurchase(EMAIL, 2);
        server.recordPurchase(EMAIL, 3);

        // navigation_id chooses the tab the screen opens on.
        NavigationActivity activity = open(NavigationActivity.class, new Intent().putExtra("navigation_id", R.id.nav_purchased));
        // Both purchases count as listed once two rows with a title view are bound.
        await(activity, texts -> titles(activity).size() == 2);

        assertEquals(List.of("Watercolour Landscapes", "Python from Scratch"), titles(activity));
        List<String> texts = texts(activity.findViewById(R.id.tabs));
        // The tab strip must hold exactly three labels, taken from the app's string resources in
        // this order.
        assertEquals(List.of(activity.getString(R.string.main_all), activity.getString(R.string.klass_title), activity.getString(R.string.video_title)), texts);
    }

    @Test
    public void aFullPageAsksForTheNextAtTheEndOfTheListAndTheEmptyNextPageEndsIt() {
        logIn();
        // i % 4 runs 0, 1, 2, 3, 0, and so on, so twenty purchases cover classes 1 to 4, five
        // each.
        for (int i = 0; i < 20; i++) server.recordPurchase(EMAIL, 1 + i % 4);

        NavigationActivity activity = open(NavigationActivity.class, new Intent().putExtra("navigation_id", R.id.nav_purchased));
        await(activity, t -> titles(activity).size() > 0);
        RecyclerView list = shownList(activity);
        // Twenty rows plus one footer make 21 items, so the first page was full.
        assertEquals(21, list.getAdapter().getItemCount());
        // Remembers the loading footer's view type, so its change after the next request can be
        // seen.
        int loadingFooter = footerType(list);

        // Position 20 is the footer, the last item; bringing it into view is what asks for the
        // next page.
        list.scrollToPosition(20);
        // The footer's type changes once the next page's answer arrives.
        await(activity, t -> footerType(list) != loadingFooter);
        // The next page added no rows, so the count stays at 21.
        assertEquals(21, list.getAdapter().getItemCount());
        // The new footer is still not a row: its type differs from that of row 0.
        assertFalse(footerType(list) == list.getAdapter().getItemViewType(0));
    }

    @Test
    public void sortingByExpiryReloadsTheListAndPlaysWithoutTheRecentOrder() {
        logIn();
        server.recordPurchase(EMAIL, 2);
        NavigationActivity activity = open(NavigationActivity.class, new Intent().putExtra("navigation_id", R.id.nav_purchased));
        await(activity, t -> titles(activity).size() == 1);
        clickFirstRow(activity);
        // With the default sort, the player intent carries sorting set to recent.
        assertEquals("recent", shadowOf(activity).getNextStartedActivity().getStringExtra("sorting"));

        activity.findViewById(R.id.sort).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the third entry, position 2, of the sort list. performItemClick with a null view
        // still calls the list's item click listener.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait needs both the expiry sort label on screen and the reloaded row bound.
        await(activity, t -> t.contains(activity.getString(R.string.purchased_sort_expired)) && titles(activity).size() == 1);
        clickFirstRow(activity);

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // klass_id is a String extra, and class 2 is the one purchase.
        assertEquals("2", play.getStringExtra("klass_id"));
        // Under the expiry sort, no sorting extra is sent at all.
        assertFalse(play.hasExtra("sorting"));
    }

    private static void clickFirstRow(NavigationActivity activity) {
        // Clicks the first bound row's inner R.id.view rather than the row itself. Idling the main
        // looper then runs anything the click posted before the caller reads the started activity.
        shownList(activity).getChildAt(0).findViewById(R.id.view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view type of the list's last row, its footer. */
    private static int footerType(RecyclerView list) {
        // Expects a non-empty adapter; with zero items, the position asked for would be -1.
        return list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1);
    }

    /** The list of the shown purchased page. */
    static RecyclerView shownList(NavigationActivity activity) {
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child.
        RecyclerView pager = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.viewpager2)).getChildAt(0);
        for (int p = 0; p < pager.getChildCount(); p++) {
            // The first page that is shown and has a list wins; null means no such page is
            // attached.
            if (pager.getChildAt(p).isShown() && pager.getChildAt(p).findViewById(R.id.rv) != null) return pager.getChildAt(p).findViewById(R.id.rv);
        }
        return null;
    }

    /** Titles of the rows the shown purchased page lists. */
    static List<String> titles(NavigationActivity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView pager = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.viewpager2)).getChildAt(0);
        for (int p = 0; p < pager.getChildCount(); p++) {
            // Pages kept off screen by the pager are skipped, so only the visible tab's rows
            // count.
            if (!pager.getChildAt(p).isShown()) continue;
            RecyclerView list = pager.getChildAt(p).findViewById(R.id.rv);
            if (list == null) continue;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.title);
                // Rows without a title view, such as the footer, are skipped, and titles are
                // trimmed.
                if (title != null) titles.add(title.getText().toString().trim());
            }
        }
        return titles;
    }
}
