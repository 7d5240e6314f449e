/*
 * Runs under AppRunner.Solo, so the solo build's resources apply, and checks where that build
 * differs from the multi-school one. A class page of school 1 is reached through the drawer and
 * the school's list. Its banner fragment must show the school's banner texts. When the banner's
 * answer is held on a latch, the page still fills in its title while the banner stays hidden.
 * Search asks only for the app's school, so a keyword that matches classes in two schools lists
 * just one.
 */
package com.melroren.airklass.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.ui.klass.KlassActivity;
import com.melroren.airklass.ui.main.navigation.NavigationActivity;
import com.melroren.airklass.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The solo build (src/solo/res: the app of the replacement's school 1), run over its own resource
 * apk: the jobs that differ from the multi-school build. Its class pages show its school's banner,
 * and the lists it asks for with sa= hold its school's classes only.
 */
@RunWith(AppRunner.Solo.class)
@Config(qualifiers = "w200dp-h1600dp-mdpi")
public class SoloAppTest extends BrowseTestBase {

    @Test
    public void aClassPageShowsTheSchoolsBanner() {
        KlassActivity page = openClassOfTheSchool();
        // requireView throws if the banner fragment has no view, so the page must have created it
        // by the time follow returns.
        View banner = page.getSupportFragmentManager().findFragmentById(R.id.banner_fragment).requireView();
        // The banner's view exists before its content arrives, so the wait is for the banner to be
        // shown.
        await(page, () -> shown(banner));
        assertEquals(List.of("Spring term", "New classes every week"), texts(banner));
    }

    @Test
    public void thePageShowsWhileItsBannerIsOnTheWay() {
        CountDownLatch bannerAnswer = new CountDownLatch(1);
        // Holding the banner path on this latch keeps the banner's answer back until countDown
        // below, as the rest of the test expects.
        server.held.put("/api/v1/app_banner", bannerAnswer);
        KlassActivity page = openClassOfTheSchool();
        // The title appearing shows that the page's own data arrived while the banner answer was
        // still held.
        await(page, () -> !text(page, R.id.tv_klass_title).isEmpty());
        View banner = page.getSupportFragmentManager().findFragmentById(R.id.banner_fragment).requireView();
        assertEquals("Everyday English Conversation", text(page, R.id.tv_klass_title));
        assertFalse("the page waited for its banner", shown(banner));

        // Releasing the latch lets the banner answer through, and the banner must then show.
        bannerAnswer.countDown();
        await(page, () -> shown(banner));
    }

    @Test
    public void searchFindsTheSchoolsClassesOnly() {
        ActivityController<SearchActivity> search = openSearch();
        submit(search, "day"); // Everyday English Conversation (school 1), Home Workout Basics (school 2)
        RecyclerView list = search.get().findViewById(R.id.rv);
        // Waits for any card, then requires exactly one, so the school 2 match must not be listed.
        await(search.get(), () -> cardTitles(list).size() > 0);
        assertEquals(List.of("Everyday English Conversation"), cardTitles(list));
    }

    /** From the start: the drawer's entry of the app's school, then the first class card of its list. */
    private KlassActivity openClassOfTheSchool() {
        NavigationActivity school = openSchool(1);
        // The school's list sits inside the content_frame container.
        RecyclerView list = school.findViewById(R.id.content_frame).findViewById(R.id.rv);
        await(school, () -> cardTitles(list).size() > 0);
        list.getChildAt(1).performClick(); // the first card, under the list's header
        // Opens the class page that the card click started.
        return follow(school, KlassActivity.class);
    }
}
