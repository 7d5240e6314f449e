package com.melroren.airklass.klass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.google.gson.Gson;
import com.melroren.airklass.purchase.model.PauseDataLogs;
import com.melroren.airklass.ui.klass.KlassActivity;
import com.melroren.airklass.ui.main.MainActivity;
import com.melroren.airklass.ui.pause.PauseKlassActivity;
import com.melroren.airklass.ui.player.PlayerActivity;
import com.melroren.airklass.util.DownloadCompleteReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

/** The rules and error paths the class page's jobs rest on. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w400dp-h4000dp-mdpi")
public class KlassPageRulesTest extends KlassPageTestBase {

    @Test
    public void aLinkOpensTheClassOfItsHashAnUnknownOrClosedOneShowsNoClass() {
        KlassActivity linked = open(new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/k/k2b8c4"), RuntimeEnvironment.getApplication(), KlassActivity.class));
        assertEquals("Python from Scratch", text(linked.getWindow().getDecorView(), R.id.tv_klass_title));

        KlassActivity closed = open(new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/k/k4e1f6"), RuntimeEnvironment.getApplication(), KlassActivity.class));
        assertTrue(shown(closed, R.id.permission_denied_view));
        assertEquals("You can't open this class.", text(closed.getWindow().getDecorView(), R.id.tv_permission_denied_reason));
        assertEquals("", text(closed.getWindow().getDecorView(), R.id.tv_klass_title));

        KlassActivity unknown = open(new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/k/nothere"), RuntimeEnvironment.getApplication(), KlassActivity.class));
        assertTrue(shown(unknown, R.id.permission_denied_view));
        assertEquals("You can't open this class.", text(unknown.getWindow().getDecorView(), R.id.tv_permission_denied_reason));
        assertFalse(shown(unknown, R.id.pb));
        assertEquals("", text(unknown.getWindow().getDecorView(), R.id.tv_klass_title));
    }

    @Test
    public void aMembersOnlyClassOpenedByIdShowsNoClass() {
        KlassActivity activity = openClass(4);

        assertTrue(shown(activity, R.id.permission_denied_view));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tv_klass_title));
    }

    @Test
    public void tabLabelsEnlargeTheirNumbers() {
        KlassActivity activity = openClass(1);
        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(R.id.tabs);
        await(() -> tabs.getTabCount() == 5 && text(activity.getWindow().getDecorView(), R.id.tv_question_title).length() > 0);

        assertEquals("Reviews [2]", numberSpan(tabs.getTabAt(3).getText()));
        assertEquals("Q&A [2]", numberSpan(tabs.getTabAt(4).getText()));
        assertEquals("Q&A [2]", numberSpan(((android.widget.TextView) activity.findViewById(R.id.tv_question_title)).getText()));
    }

    /** The label with its size span's part in brackets: "Reviews [2]" for "Reviews 2" with the span on the 2. */
    static String numberSpan(CharSequence label) {
        android.text.Spanned spanned = (android.text.Spanned) label;
        Object span = spanned.getSpans(0, spanned.length(), android.text.style.AbsoluteSizeSpan.class)[0];
        return new StringBuilder(label.toString()).insert(spanned.getSpanEnd(span), "]").insert(spanned.getSpanStart(span), "[").toString();
    }

    @Test
    public void aBoughtClassGoesStraightToThePlayer() {
        logIn();
        server.recordPurchase(EMAIL, 1);

        KlassActivity activity = openClass(1);

        assertTrue(activity.isFinishing());
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1", player.getStringExtra("klass_id"));
    }

    @Test
    public void aGuestIsAskedToLogInToFavourite() {
        KlassActivity activity = openClass(1);

        activity.findViewById(R.id.img_klass_favorite).performClick();
        await(() -> !dialogTexts().isEmpty());

        assertTrue(dialogTexts().contains(activity.getString(R.string.need_login_message)));
        assertFalse(activity.findViewById(R.id.img_klass_favorite).isSelected());
        assertEquals(2, server.data.getAsJsonArray("favorites").size());
    }

    @Test
    public void ownReviewIsAddedEditedAndDeletedAndOthersAreMarkedHelpful() {
        logIn();
        KlassActivity activity = openClass(3);
        View reviews = activity.findViewById(R.id.layout_klass_reviews);
        await(() -> texts(reviews).contains("Lovely results."));

        ((RatingBar) reviews.findViewById(R.id.rtb_klass_reviews)).setRating(4);
        ((EditText) reviews.findViewById(R.id.et_review)).setText("Clear steps.");
        reviews.findViewById(R.id.btn_write_review).performClick();
        // The list, the summary and the form follow the answer one after the other.
        await(() -> texts(reviews).contains("Clear steps.") && text(reviews, R.id.tv_review_rating).equals("4.5")
                && !shown(activity, R.id.layout_write_review));

        View mine = row(reviews, "Clear steps.");
        mine.findViewById(R.id.tv_modify).performClick();
        ((RatingBar) mine.findViewById(R.id.rtb_klass_reviews)).setRating(2);
        ((EditText) mine.findViewById(R.id.et_review)).setText("Too fast for me.");
        mine.findViewById(R.id.btn_modify_review).performClick();
        await(() -> texts(reviews).contains("Too fast for me."));
        await(() -> text(reviews, R.id.tv_review_rating).equals("3.5"));

        View other = row(reviews, "Lovely results.");
        other.findViewById(R.id.btn_like).performClick();
        await(() -> review(3, 3).has("helpful"));
        assertEquals("[101]", review(3, 3).get("helpful").toString());

        row(reviews, "Too fast for me.").findViewById(R.id.tv_delete).performClick();
        confirmDialog();
        await(() -> !texts(reviews).contains("Too fast for me.") && text(reviews, R.id.tv_review_rating).equals("5.0"));
        assertEquals(1, server.byId("classes", "id", 3).getAsJsonArray("reviews").size());
    }

    @Test
    public void aTappedRatingTakesTheWrittenReviewWhoseTextAloneCanBeEditedAgain() {
        logIn();
        KlassActivity activity = openClass(1);
        View reviews = activity.findViewById(R.id.layout_klass_reviews);
        await(() -> texts(reviews).contains("Clear and practical."));

        // A tap on the third star saves the rating at once; the review's text follows it.
        tap(reviews.findViewById(R.id.rtb_klass_reviews), 0.55f);
        await(() -> ownReview(1) != null);
        assertEquals(3, ownReview(1).get("star").getAsInt());
        ((EditText) reviews.findViewById(R.id.et_review)).setText("Short and useful.");
        reviews.findViewById(R.id.btn_write_review).performClick();
        View list = reviews.findViewById(R.id.rv_reviews);
        await(() -> texts(list).contains("Short and useful."));
        assertEquals(3, server.byId("classes", "id", 1).getAsJsonArray("reviews").size());

        // Edited again and again, the rows' forms are reused once their changes have been drawn.
        String shown = "Short and useful.";
        for (String edited : List.of("Short, useful.", "Short and very useful.", "Useful.")) {
            View mine = row(list, shown);
            mine.findViewById(R.id.tv_modify).performClick();
            ((EditText) mine.findViewById(R.id.et_review)).setText(edited);
            assertTrue(mine.findViewById(R.id.btn_modify_review).isEnabled());
            mine.findViewById(R.id.btn_modify_review).performClick();
            await(() -> texts(list).contains(edited));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            shown = edited;
        }
        assertEquals("Useful.", ownReview(1).get("review").getAsString());
        assertEquals(3, ownReview(1).get("star").getAsInt());
    }

    /** An edit answered after the list turned to another page leaves the rows of that page as they are. */
    @Test
    public void anEditAnsweredAfterTheListTurnedItsPageLeavesThatPageAlone() {
        logIn();
        com.google.gson.JsonArray all = server.byId("classes", "id", 1).getAsJsonArray("reviews");
        all.add(new Gson().fromJson("{id: 9, account: 101, name: 'Mina Park', star: 3, review: 'Quick tips.', created: '2021-02-05T08:00:00Z'}", JsonObject.class));
        for (int i = 0; i < 10; i++) {
            all.add(new Gson().fromJson("{id: " + (20 + i) + ", name: 'Reader', star: 4, review: 'Note " + i + ".', created: '2021-01-1" + i + "T08:00:00Z'}", JsonObject.class));
        }
        KlassActivity activity = openClass(1);
        View reviews = activity.findViewById(R.id.layout_klass_reviews);
        await(() -> texts(reviews).contains("Quick tips."));

        java.util.concurrent.CountDownLatch edit = new java.util.concurrent.CountDownLatch(1);
        server.held.put("/api/v1/klass/1/rate", edit);
        View mine = row(reviews, "Quick tips.");
        mine.findViewById(R.id.tv_modify).performClick();
        ((EditText) mine.findViewById(R.id.et_review)).setText("Quicker tips.");
        mine.findViewById(R.id.btn_modify_review).performClick();
        clickText(reviews.findViewById(R.id.rv_review_paging), "2");
        await(() -> texts(reviews).contains("Note 0."));
        edit.countDown();
        await(() -> ownReview(1).get("review").getAsString().equals("Quicker tips."));
        await(() -> false, 1000); // the answer reaches the list

        assertEquals(List.of("Note 2.", "Note 1.", "Note 0."), reviewTexts(reviews));
    }

    /** A class page that the system makes again (turned, or its process restored) goes back to the main screen. */
    @Test
    public void aClassPageMadeAgainByTheSystemGoesBackToTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KlassActivity.class).putExtra("klass_id", "3");
        org.robolectric.android.controller.ActivityController<KlassActivity> page = Robolectric.buildActivity(KlassActivity.class, intent).setup();
        await(() -> texts(page.get().findViewById(R.id.layout_klass_reviews)).contains("Lovely results."));

        page.recreate();

        assertTrue(page.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the view at the fraction of its width, as a finger does. */
    private static void tap(View view, float fraction) {
        float x = view.getWidth() * fraction, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void reviewsAreSortedAsChosen() {
        KlassActivity activity = openClass(1);
        View reviews = activity.findViewById(R.id.layout_klass_reviews);
        await(() -> texts(reviews).contains("Clear and practical."));

        reviews.findViewById(R.id.tv_review_sorting).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.lower_rating));
        await(() -> reviewTexts(reviews).equals(List.of("Good pace.", "Clear and practical.")));

        assertEquals(List.of("Good pace.", "Clear and practical."), reviewTexts(reviews));
        assertEquals(activity.getString(R.string.klass_review_lower_rating), text(reviews, R.id.tv_review_sorting));
    }

    /**
     * A new video's notification opens the class page at its top with every question; an answer's
     * notification opens it at the user's own questions, though the reviews answer after them.
     */
    @Test
    public void aNotificationOpensTheClassPageAtTheQuestionsOnlyForAnAnswer() {
        logIn();
        KlassActivity video = openFromNotification("video");
        com.google.android.material.tabs.TabLayout videoTabs = video.findViewById(R.id.tabs);
        await(() -> videoTabs.getTabCount() == 5);
        assertFalse(((android.widget.CheckBox) video.findViewById(R.id.chb_my_question)).isChecked());
        assertEquals("detail", videoTabs.getTabAt(videoTabs.getSelectedTabPosition()).getTag());

        java.util.concurrent.CountDownLatch reviews = new java.util.concurrent.CountDownLatch(1);
        server.held.put("/api/v1/klass/1/reviews", reviews);
        KlassActivity answer = openFromNotification("questionanswer");
        com.google.android.material.tabs.TabLayout tabs = answer.findViewById(R.id.tabs);
        await(() -> ((android.widget.CheckBox) answer.findViewById(R.id.chb_my_question)).isChecked()
                && text(answer.getWindow().getDecorView(), R.id.tv_question_title).length() > 0);
        reviews.countDown();
        await(() -> tabs.getTabCount() == 5);
        assertEquals("question", tabs.getTabAt(tabs.getSelectedTabPosition()).getTag());
    }

    /** Opens class 1 as a tap on its notification in the notification list does. */
    private KlassActivity openFromNotification(String type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), KlassActivity.class)
                .putExtra("klass_id", "1").putExtra("notification_object_type", type).putExtra("need_to_play_video", true));
    }

    @Test
    public void aQuestionShorterThanFiveCharactersCannotBeSent() {
        logIn();
        KlassActivity activity = openClass(1);
        await(() -> shown(activity, R.id.btn_write_question));
        activity.findViewById(R.id.btn_write_question).performClick();

        ((EditText) activity.findViewById(R.id.et_question)).setText("Why?");

        assertFalse(activity.findViewById(R.id.btn_send_question).isEnabled());
    }

    @Test
    public void ownQuestionIsEditedAndDeletedAndTheListIsSearched() {
        logIn();
        KlassActivity activity = openClass(1);
        View questions = activity.findViewById(R.id.layout_klass_question);
        await(() -> shown(activity, R.id.btn_write_question));
        activity.findViewById(R.id.btn_write_question).performClick();
        ((EditText) activity.findViewById(R.id.et_question)).setText("Are there subtitles?");
        activity.findViewById(R.id.btn_send_question).performClick();
        await(() -> texts(questions).contains("Are there subtitles?"));

        View mine = row(questions, "Are there subtitles?");
        mine.findViewById(R.id.tv_modify).performClick();
        ((EditText) mine.findViewById(R.id.et_question)).setText("Are there English subtitles?");
        mine.findViewById(R.id.btn_modify_question).performClick();
        await(() -> texts(questions).contains("Are there English subtitles?"));
        assertEquals("Are there English subtitles?", question(1000).get("question").getAsString());

        questions.findViewById(R.id.layout_toggle_search_bar).performClick();
        ((EditText) questions.findViewById(R.id.et_search)).setText("slides");
        await(() -> !texts(questions).contains("Are there English subtitles?") && texts(questions).contains("Can I download the slides?"));
        assertFalse(texts(questions).contains("Is there a video on phone calls?"));
        assertTrue(texts(questions).contains("Can I download the slides?"));
        ((EditText) questions.findViewById(R.id.et_search)).setText("");
        await(() -> texts(questions).contains("Are there English subtitles?"));

        row(questions, "Are there English subtitles?").findViewById(R.id.tv_delete).performClick();
        confirmDialog();
        // The cleared search reloads the list too: the row is gone once the server has deleted it.
        await(() -> question(1000) == null && !texts(questions).contains("Are there English subtitles?"));
        assertEquals(null, question(1000));
        assertFalse(texts(questions).contains("Are there English subtitles?"));
    }

    @Test
    public void aQuestionRowShowsOnlyItsOwnQuestionsTextAnswersAndActions() {
        // Someone else's secret question, the newest of the class: its row hides its text.
        JsonObject secret = new Gson().fromJson("{id: 3, account: 900, name: 'Jun', question: 'About my refund',"
                + " created: '2021-02-06T08:00:00Z', is_secret: true, answers: []}", JsonObject.class);
        server.data.getAsJsonObject("class_pages").getAsJsonObject("1").getAsJsonArray("questions").add(secret);
        logIn();
        KlassActivity activity = openClass(1);
        View questions = activity.findViewById(R.id.layout_klass_question);
        await(() -> texts(questions).contains("It is coming next month."));

        // The user's own secret question comes first: each row now shows the question after it.
        activity.findViewById(R.id.btn_write_question).performClick();
        ((android.widget.CheckBox) activity.findViewById(R.id.chb_secret_question)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_question)).setText("Can I skip a section?");
        activity.findViewById(R.id.btn_send_question).performClick();
        await(() -> question(1000) != null && texts(questions).contains("Can I skip a section?"));
        assertTrue(texts(questions).contains("Can I skip a section?"));
        assertFalse(texts(row(questions, "Can I download the slides?")).contains("It is coming next month."));

        // A search leaves someone else's question in the first row: it offers no edit or delete.
        questions.findViewById(R.id.layout_toggle_search_bar).performClick();
        ((EditText) questions.findViewById(R.id.et_search)).setText("slides");
        await(() -> !texts(questions).contains("Can I skip a section?") && texts(questions).contains("Can I download the slides?"));
        assertFalse(row(questions, "Can I download the slides?").findViewById(R.id.tv_modify).isShown());
    }

    @Test
    public void aClassWhoseFirstSectionHasNoVideoShowsItsCurriculum() {
        JsonObject klass = server.byId("classes", "id", 1);
        com.google.gson.JsonArray sections = new com.google.gson.JsonArray();
        sections.add(new Gson().fromJson("{id: 9, title: 'Before you start', videos: []}", JsonObject.class));
        sections.addAll(klass.getAsJsonArray("sections"));
        klass.add("sections", sections);

        KlassActivity activity = openClass(1);
        View curriculum = activity.findViewById(R.id.layout_video_curriculum);
        await(() -> texts(curriculum).contains("Greetings"));

        assertTrue(texts(curriculum).toString(), texts(curriculum).containsAll(List.of("Before you start", "Greetings", "At the office")));
    }

    @Test
    public void questionsComeTenAPageNewestFirst() {
        KlassActivity activity = openClass(3);
        View questions = activity.findViewById(R.id.layout_klass_question);
        await(() -> texts(questions).contains("Which brush for lesson 3?"));
        assertFalse(texts(questions).contains("Which brush for lesson 2?"));

        clickText(questions.findViewById(R.id.rv_question_paging), "2");
        await(() -> texts(questions).contains("Which brush for lesson 1?"));

        assertTrue(texts(questions).contains("Which brush for lesson 2?"));
        assertFalse(texts(questions).contains("Which brush for lesson 3?"));
    }

    @Test
    public void aClassWithoutAnnouncementsShowsTheEmptyView() {
        KlassActivity activity = openClass(2);
        await(() -> shown(activity, R.id.layout_empty_announcement));

        assertTrue(shown(activity, R.id.layout_empty_announcement));
    }

    @Test
    public void previewAttachmentsAreDownloadedWithOrWithoutAnExtensionAndTheirCompletionNotified() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.data.getAsJsonObject("class_pages").getAsJsonObject("1").getAsJsonArray("attachments").add(new Gson().fromJson(
                "{'id': '504', 'order': 4, 'name': 'glossary', 'size': 9000, 'mimetype': 'text/plain', 'uploaded': '2021-01-14T09:00:00Z', 'video_id': '101', 'previewable': true}", JsonObject.class));
        KlassActivity activity = openClass(1);
        View attachments = activity.findViewById(R.id.layout_klass_attachments);
        await(() -> texts(attachments).contains("hello-sheet.pdf"));
        // A class file is for buyers: its row has no download button.
        assertFalse(row(attachments, "phrases.pdf").findViewById(R.id.img_download_button).isShown());

        row(attachments, "hello-sheet.pdf").findViewById(R.id.img_download_button).performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        await(() -> shadowDownloads.getRequestCount() == 1);
        long id = shadowDownloads.getRequest(0) != null ? 0 : 1;
        DownloadManager.Request request = shadowDownloads.getRequest(id);
        assertEquals(server.baseUrl() + "/media/attachments/hello-sheet.pdf", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/AirKlass/hello-sheet.pdf"));

        // The system finishes the download and tells the app.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        new DownloadCompleteReceiver().onReceive(activity, complete);

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification done = shadowOf(notifications).getNotification((int) id);
        assertEquals("hello-sheet.pdf", done.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals(activity.getString(R.string.video_attachment_download_complete), done.extras.getString(android.app.Notification.EXTRA_TEXT));

        row(attachments, "glossary").findViewById(R.id.img_download_button).performClick();
        await(() -> shadowDownloads.getRequestCount() == 2);
        assertEquals(2, shadowDownloads.getRequestCount());
        assertTrue(shadowOf(shadowDownloads.getRequest(id + 1)).getDestination().toString().endsWith("/AirKlass/glossary"));
    }

    @Test
    public void aPausedClassIsResumedAndKeepsItsRemainingPauses() {
        logIn();
        JsonObject purchase = server.recordPurchase(EMAIL, 1);
        PauseKlassActivity pausing = openPause(purchase);
        ((RecyclerView) pausing.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.stop_view).performClick();
        confirmDialog();
        await(pausing::isFinishing);

        // Opened again with the purchase as the replacement now keeps it: the pause is its first row.
        PauseKlassActivity paused = openPause(purchase);
        View first = ((RecyclerView) paused.findViewById(R.id.rv)).getChildAt(0);
        assertTrue(first.findViewById(R.id.stopping_view).isShown());
        first.findViewById(R.id.stopping_resume).performClick();
        confirmDialog();
        await(paused::isFinishing);

        assertTrue(purchase.get("stopped").isJsonNull());
        assertEquals(2, purchase.get("stoppable_cnt").getAsInt());
        assertEquals("resume", purchase.getAsJsonArray("purchase_log").get(1).getAsJsonObject().get("action").getAsString());
    }

    /** Opens the pause screen with the purchase's extras, as a purchased card does. */
    private PauseKlassActivity openPause(JsonObject purchase) {
        PauseDataLogs logs = new Gson().fromJson(purchase, PauseDataLogs.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PauseKlassActivity.class);
        intent.putExtra("purchase_id", logs.getId());
        intent.putExtra("expired", logs.getExpired());
        intent.putExtra("stopped", logs.getStopped());
        intent.putExtra("stoppable_cnt", purchase.has("stoppable_cnt") ? logs.getStoppableCount() : 3);
        if (logs.getPurchaseLog() != null) intent.putExtra("purchase_log", logs.getPurchaseLog().toArray(new PauseDataLogs.PurchaseLogEntry[0]));
        PauseKlassActivity activity = Robolectric.buildActivity(PauseKlassActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv);
        await(() -> rows.getChildCount() > 0);
        return activity;
    }

    /** The list row (a RecyclerView's child) that shows the text. */
    private static View row(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no row shows " + text + " in " + texts(root));
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static List<String> reviewTexts(View reviews) {
        List<String> shown = new ArrayList<>();
        RecyclerView list = reviews.findViewById(R.id.rv_reviews);
        for (int i = 0; i < list.getChildCount(); i++) shown.add(text(list.getChildAt(i), R.id.tv_review_detail));
        return shown;
    }

    private JsonObject review(int klass, int id) {
        for (JsonElement e : server.byId("classes", "id", klass).getAsJsonArray("reviews")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The account's own review of the class, as the replacement keeps it. */
    private JsonObject ownReview(int klass) {
        for (JsonElement e : server.byId("classes", "id", klass).getAsJsonArray("reviews")) {
            JsonObject review = e.getAsJsonObject();
            if (review.has("account") && review.get("account").getAsInt() == 101) return review;
        }
        return null;
    }

    private JsonObject question(int id) {
        for (JsonElement e : server.data.getAsJsonObject("class_pages").getAsJsonObject("1").getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }
}
