/*
 * Checks the drawer's favourites entry: the logged-in account's favourite classes, the empty view
 * when it has none, and that guests get no entry. `openFavourites` launches the main screen, waits
 * for the backend-built drawer, picks the favourites item and follows to the list screen. Logging
 * in must happen before launch, because the drawer is built for the current account.
 */
package com.melroren.airklass.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.ui.main.navigation.NavigationActivity;
import com.melroren.airklass.ui.main.navigation.favorite.FavoriteKlassFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** J10 (list): the logged-in user's favourite classes from the drawer. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class FavoriteKlassListTest extends BrowseTestBase {

    @Test
    public void favouritesFromTheDrawerListTheAccountsFavouriteClasses() {
        logIn();
        NavigationActivity screen = openFavourites();
        RecyclerView list = screen.findViewById(R.id.content_frame).findViewById(R.id.rv);
        // Account 101 has two favourite classes in the backend data.
        await(screen, () -> cardTitles(list).size() == 2);
        // The order is checked as well as the set of favourites.
        assertEquals(List.of("Watercolour Landscapes", "Everyday English Conversation"), cardTitles(list));
    }

    @Test
    public void noFavouritesShowsTheEmptyView() {
        // Moves every favourite to account 999, so logged-in account 101 has none.
        server.data.getAsJsonArray("favorites").getAsJsonArray().forEach(e -> e.getAsJsonObject().addProperty("account", 999));
        logIn();
        NavigationActivity screen = openFavourites();
        TextView empty = screen.findViewById(R.id.content_frame).findViewById(R.id.empty);
        await(screen, () -> shown(empty));
    }

    @Test
    public void aGuestsDrawerOffersNoFavourites() {
        Activity main = StartScreen.launch(server);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Waits for school entry 1 so that the favourites item's absence comes from a built
        // drawer, not one still loading.
        await(main, () -> drawer.getMenu().findItem(1) != null);
        assertNull(drawer.getMenu().findItem(R.id.nav_favorite_klass));
    }

    private NavigationActivity openFavourites() {
        Activity main = StartScreen.launch(server);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        await(main, () -> drawer.getMenu().findItem(1) != null);
        drawer.getMenu().performIdentifierAction(R.id.nav_favorite_klass, 0);
        NavigationActivity screen = follow(main, NavigationActivity.class);
        // Favourites are open once a FavoriteKlassFragment fills the content frame.
        await(screen, () -> screen.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FavoriteKlassFragment);
        return screen;
    }
}
