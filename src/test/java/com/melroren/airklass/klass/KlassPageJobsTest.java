/*
 * Exercises each job of the class page, KlassActivity, the way a user would start it. The jobs are
 * opening a class by id or by link, favouriting, the curriculum and its preview, reviews,
 * questions, announcements, attachments, and pausing and resuming a bought class from the main
 * screen. Each test opens the page through the base class helpers, waits on shown text or on the
 * test server's data, and then asserts on both. Saved changes are checked in the server's JSON,
 * read back by favorites and by the purchase object that the pause test holds on to.
 */
package com.melroren.airklass.klass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.StartScreen;
import com.melroren.airklass.ui.klass.KlassActivity;
import com.melroren.airklass.ui.main.MainActivity;
import com.melroren.airklass.ui.pause.PauseKlassActivity;
import com.melroren.airklass.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The class page's jobs, one short test a job, each started as a user starts it. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w400dp-h4000dp-mdpi") // a screen that holds the whole page
public class KlassPageJobsTest extends KlassPageTestBase {

    @Test
    public void openClassShowsItsDetailsAndTabs() {
        KlassActivity activity = openClass(1);
        View page = activity.getWindow().getDecorView();
        // The five tabs appear only after the class has loaded, so their count shows that the page
        // is filled.
        await(() -> ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount() == 5);

        assertEquals("Everyday English Conversation", text(page, R.id.tv_klass_title));
        assertEquals("Grace Lee", text(page, R.id.tv_master_name));
        assertEquals("English teacher", text(page, R.id.tv_master_desc));
        assertEquals(List.of("#English", "#Conversation", "#Travel"), texts(page.findViewById(R.id.rv_keyword)));
        // The description is loaded as HTML with the asset folder as base URL, so its link to
        // markdown.min.css resolves against the app's assets.
        ShadowWebView.LoadDataWithBaseURL description = shadowOf((WebView) activity.findViewById(R.id.wv_klass_description)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", description.baseUrl);
        assertTrue(description.data.startsWith("<link rel=\"stylesheet\" type=\"text/css\" href=\"markdown.min.css\" />"));
        assertTrue(description.data.contains("Speak English at work and on holiday."));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) tags.add(tabs.getTabAt(i).getTag());
        // The tab tags follow this order, which puts reviews at index 3 and Q&A at index 4, the
        // indexes the rules test reads.
        assertEquals(List.of("detail", "announcement", "attachment", "review", "question"), tags);
    }

    @Test
    public void aClassLinkOpensItsPage() throws ClassNotFoundException {
        // The link of the app's web address (AirKlassHelper.webBaseUrl), as a browser hands it on.
        KlassActivity activity = (KlassActivity) openLink("https://learnhub.example/k/k2b8c4");
        await(() -> ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount() == 5);
        assertEquals("Python from Scratch", text(activity.getWindow().getDecorView(), R.id.tv_klass_title));
        // Other pages of the web address stay in the browser.
        assertNull(activity.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://learnhub.example/about")), 0));
    }

    @Test
    public void favouriteAClassFromItsPage() {
        // Favouriting needs a logged-in user; the guest case is covered in the rules test.
        logIn();
        KlassActivity activity = openClass(2);
        View heart = activity.findViewById(R.id.img_klass_favorite);

        heart.performClick();
        // favorites returns a list's string form, so the wait looks for "2" inside that string.
        await(() -> favorites().contains("2"));

        assertTrue(heart.isSelected());
        // Account 101 already had classes 1 and 3, and the new favourite is appended last, which
        // gives [1, 3, 2].
        assertEquals("[1, 3, 2]", favorites());
        // A freshly opened page also shows the heart selected, so the state comes back from the
        // server and not only from the clicked view.
        assertTrue(openClass(2).findViewById(R.id.img_klass_favorite).isSelected());
    }

    @Test
    public void curriculumShowsSectionsAndAPreviewOpensThePlayer() {
        // There is no logIn here, so the page is seen as a visitor, who can still open the preview
        // video.
        KlassActivity activity = openClass(1);
        View curriculum = activity.findViewById(R.id.layout_video_curriculum);
        await(() -> texts(curriculum).contains("At the office"));
        List<String> shown = texts(curriculum);
        assertTrue(shown.toString(), shown.containsAll(List.of("Greetings", "At the office")));
        assertTrue(shown.toString(), shown.contains("Small talk"));
        // A visitor's curriculum has no auto-play switch (a buyer's player has).
        assertTrue(curriculum.findViewById(R.id.tv_curriculum).isShown());
        assertFalse(curriculum.findViewById(R.id.switch_auto_play).isShown());

        clickText(curriculum, "Saying hello");

        // The preview starts PlayerActivity with the tapped video id 101 and the class id 1 as
        // string extras.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("101", player.getStringExtra("clicked_video_id"));
        assertEquals("1", player.getStringExtra("klass_id"));
    }

    @Test
    public void reviewsShowTheRatingSummaryAndList() {
        KlassActivity activity = openClass(1);
        View reviews = activity.findViewById(R.id.layout_klass_reviews);
        await(() -> texts(reviews).contains("Clear and practical."));

        assertEquals("4.5", text(reviews, R.id.tv_review_rating));
        List<String> shown = texts(reviews.findViewById(R.id.rv_reviews));
        // Only the relative order of the two reviews is checked, so other rows may sit between
        // them.
        assertTrue(shown.toString(), shown.indexOf("Good pace.") < shown.indexOf("Clear and practical."));
        assertTrue(shown.toString(), shown.containsAll(List.of("Jun", "Sora")));
    }

    @Test
    public void askAQuestion() {
        logIn();
        KlassActivity activity = openClass(1);
        View questions = activity.findViewById(R.id.layout_klass_question);
        await(() -> texts(questions).contains("Can I download the slides?"));

        activity.findViewById(R.id.btn_write_question).performClick();
        ((android.widget.EditText) activity.findViewById(R.id.et_question)).setText("Are there subtitles?");
        activity.findViewById(R.id.btn_send_question).performClick();
        // The new question is listed above the question that was already there.
        await(() -> texts(questions).contains("Are there subtitles?"));

        List<String> shown = texts(questions.findViewById(R.id.rv_questions));
        assertTrue(shown.toString(), shown.indexOf("Are there subtitles?") < shown.indexOf("Can I download the slides?"));
    }

    @Test
    public void announcementsListNewestFirst() {
        KlassActivity activity = openClass(1);
        View announcements = activity.findViewById(R.id.layout_klass_announcement);
        await(() -> texts(announcements).contains("Welcome"));

        List<String> shown = texts(announcements);
        assertTrue(shown.toString(), shown.indexOf("New video on meetings") < shown.indexOf("Welcome"));
        // A tap unfolds the announcement's text, its HTML shown as text.
        clickText(announcements, "New video on meetings");
        // The texts are trimmed first, so leading or trailing whitespace around the unfolded text
        // cannot fail the match.
        List<String> unfolded = texts(announcements).stream().map(String::trim).toList();
        assertTrue(unfolded.toString(), unfolded.contains("Watch the meetings video this week."));
    }

    @Test
    public void attachmentsListTheClassFiles() {
        KlassActivity activity = openClass(1);
        View attachments = activity.findViewById(R.id.layout_klass_attachments);
        await(() -> texts(attachments).contains("office-words.pdf"));

        assertTrue(texts(attachments).toString(), texts(attachments).contains("phrases.pdf"));
    }

    @Test
    public void pauseABoughtClassFromItsCardAndResumeIt() {
        logIn();
        server.accepted.put(101, List.of(1, 2)); // agreed before: the main screen asks nothing
        // The returned purchase object is the one the server keeps, so fields the app changes
        // later can be read from it.
        JsonObject purchase = server.recordPurchase(EMAIL, 1);
        purchase.addProperty("first_played", "2021-03-10T06:00:00Z");
        Activity main = StartScreen.launch(server);
        boughtCard(main).findViewById(R.id.stop_management).performClick();
        // The pause screen is built by the test from the intent the main screen sent, because
        // Robolectric records started activities without running them.
        Intent opened = shadowOf(main).getNextStartedActivity();
        PauseKlassActivity pause = Robolectric.buildActivity(PauseKlassActivity.class, opened).setup().get();
        RecyclerView rows = pause.findViewById(R.id.rv);
        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.stop_view).performClick();
        confirmDialog();
        await(pause::isFinishing);
        // The server's count of remaining pauses falls to 2 once the pause is confirmed.
        assertEquals(2, purchase.get("stoppable_cnt").getAsInt());

        // Told of the change, the main screen starts again: the card shows the class paused, and
        // its pause screen offers to resume it.
        shadowOf(main).receiveResult(opened, shadowOf(pause).getResultCode(), shadowOf(pause).getResultIntent());
        Activity again = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View paused = boughtCard(again);
        assertTrue(paused.findViewById(R.id.stop_cover).isShown());
        paused.findViewById(R.id.stop_management).performClick();
        PauseKlassActivity resume = Robolectric.buildActivity(PauseKlassActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        RecyclerView resumeRows = resume.findViewById(R.id.rv);
        await(() -> resumeRows.getChildCount() > 0);
        String note = text(resumeRows.getChildAt(0), R.id.stopping_description);
        // The note's line break comes through as a newline, so the resume sentence ends the note,
        // and no literal <br> is left anywhere on the screen.
        assertTrue(note, note.endsWith("\nThe time left runs again when you resume."));
        assertFalse(texts(resume).toString(), texts(resume).toString().contains("<br>"));
        resumeRows.getChildAt(0).findViewById(R.id.stopping_resume).performClick();
        confirmDialog();
        await(resume::isFinishing);

        assertTrue(purchase.get("stopped").isJsonNull());
        // The second entry of the purchase log records the resume action.
        assertEquals("resume", purchase.getAsJsonArray("purchase_log").get(1).getAsJsonObject().get("action").getAsString());
    }

    /**
     * The class's card in the bought-class row, the one with a pause button, once the main screen
     * shows it: until that row is loaded, the first card of the class can be a category row's.
     */
    private static View boughtCard(Activity main) {
        // A one-element array lets the lambda hand out the card it found, and the longer wait of
        // 20000 passed to await covers the main screen loading its rows.
        View[] card = new View[1];
        assertTrue(await(() -> (card[0] = awaitCard(main, "Everyday English Conversation")).findViewById(R.id.stop_management).isShown(), 20000));
        return card[0];
    }

    /** The classes in the account's favourites, as the replacement keeps them. */
    private String favorites() {
        List<Integer> classes = new ArrayList<>();
        // Only entries of account 101 are counted, kept in the order the server data holds them.
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("favorites")) {
            if (e.getAsJsonObject().get("account").getAsInt() == 101) classes.add(e.getAsJsonObject().get("class").getAsInt());
        }
        return classes.toString();
    }
}
