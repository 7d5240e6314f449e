/*
 * Launch routine for the solo build, run under AppRunner.Solo with native graphics on a fixed
 * w360dp-h720dp xhdpi screen so the picture always has the same size. From the launcher activity
 * it goes to the drawer, the school's class list and a class page, each step building the activity
 * the previous one started and waiting with StartScreen.awaitScreen. At the end it folds the
 * header, scrolls to the end of the page and saves the picture. The try block closes the backend
 * whether or not the walk succeeds.
 */
package com.melroren.airklass;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The solo build's start (README): as StartScreen, over the solo build's resource apk
 * (AppRunner.Solo). From the first screen it goes as a user would to the drawer's entry of the
 * app's school and the first class of its list, prints the texts of that class page (its school's
 * banner among them) and writes its picture, scrolled to the banner, to
 * target/solo-start-screenshot.png. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(AppRunner.Solo.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SoloStartScreen {

    @Test
    public void start() throws IOException {
        try (BackendServer server = BackendServer.start()) {
            Activity main = StartScreen.launch(server);
            // The drawer entry is looked up by the soloAppId integer resource, which is used as
            // its menu item id.
            int school = main.getResources().getInteger(R.integer.soloAppId);
            NavigationView drawer = main.findViewById(R.id.nav_view);
            // The predicate checks the menu, not the texts, so the wait also ends if the texts
            // stay unchanged for 1.5 seconds or after 8 seconds, and the steps below then run
            // whether or not the item is there.
            StartScreen.awaitScreen(main, texts -> drawer.getMenu().findItem(school) != null, 8000);
            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(drawer);
            drawer.getMenu().performIdentifierAction(school, 0);
            // The drawer action started the list activity; its intent is taken from the main
            // activity's shadow and the activity is built from it.
            Activity list = StartScreen.open(shadowOf(main).getNextStartedActivity());
            RecyclerView cards = list.findViewById(R.id.content_frame).findViewById(R.id.rv);
            // Waits until the list holds more than two child views: the header plus at least two
            // cards.
            StartScreen.awaitScreen(list, texts -> cards.getChildCount() > 2, 8000);
            cards.getChildAt(1).performClick(); // the first card, under the list's header
            Activity page = StartScreen.open(shadowOf(list).getNextStartedActivity());
            // The predicate never holds, so this returns once the page's texts have stayed the
            // same for 1.5 seconds, or after 8 seconds.
            StartScreen.awaitScreen(page, texts -> false, 8000);
            NestedScrollView scroll = page.findViewById(R.id.sticky_scroll_view);
            // To the end of the page, where the banner is, as a swipe up does: the header folds, the page scrolls.
            ((AppBarLayout) ((ViewGroup) scroll.getParent()).getChildAt(0)).setExpanded(false, false);
            // The content's full height is more than the scroll range; NestedScrollView clamps it,
            // so this lands at the very end.
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            // A short settle lets the scrolled layout be drawn before the picture is taken.
            StartScreen.awaitScreen(page, texts -> false, 2000);
            System.out.println("Class page of the solo app, " + page.getClass().getName() + ":");
            StartScreen.show(page, "target/solo-start-screenshot.png");
        }
    }
}
