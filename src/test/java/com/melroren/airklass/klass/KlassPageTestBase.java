/*
 * Test base for the class page: openClass and open start KlassActivity under Robolectric and block
 * until the page has settled. The static helpers then find views by their visible text, click
 * them, read or confirm the latest dialog, and read single views. Waiting goes through the
 * inherited await with a fixed time limit, so each helper that opens a page leaves the main looper
 * run far enough for the next assertion.
 */
package com.melroren.airklass.klass;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melroren.airklass.AppTestBase;
import com.melroren.airklass.ui.klass.KlassActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The class page's tests: the backend replacement, log-in through the app, the page opened as a card opens it. */
abstract class KlassPageTestBase extends AppTestBase {

    /** Opens the class page as a class card does (extra klass_id). */
    KlassActivity openClass(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KlassActivity.class);
        // The extra goes in as a string, so a class id of 42 arrives as "42".
        intent.putExtra("klass_id", String.valueOf(id));
        return open(intent);
    }

    KlassActivity open(Intent intent) {
        KlassActivity activity = Robolectric.buildActivity(KlassActivity.class, intent).setup().get();
        // Setup alone only brings the activity to resumed. The page counts as ready once it has
        // finished itself, shown the permission-denied view, or filled the class title, so tests
        // can open classes that end in any of these three states.
        await(() -> activity.isFinishing() || shown(activity, com.melroren.airklass.R.id.permission_denied_view)
                || ((TextView) activity.findViewById(com.melroren.airklass.R.id.tv_klass_title)).length() > 0);
        return activity;
    }

    /** Clicks the view that shows the text (or its nearest clickable parent). */
    static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text + " in " + texts(root));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    static View find(View view, String text) {
        // Hidden views and everything under them are skipped, so only text a user could see is
        // matched.
        if (!view.isShown()) return null;
        // Matches by substring in depth-first order, returning the first hit in child order.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the latest dialog's window. */
    static List<String> dialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? List.of() : texts(dialog.getWindow().getDecorView());
    }

    /** Presses the latest dialog's positive button. */
    static void confirmDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Runs the main looper while the app's background calls answer, until done or 20 s. */
    static void await(BooleanSupplier done) {
        await(done, 20000);
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
