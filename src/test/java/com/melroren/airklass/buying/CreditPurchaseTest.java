/*
 * Checks enrolment in class 2, whose second price row costs nothing and is paid with a credit that
 * the server object holds for the account. With one credit, the confirm button ends in the player
 * with isPurchase set, one recorded purchase and the credit count at zero. Without credit, the
 * progress dialog closes, nothing starts and nothing is bought. A logged-out tap on Enrol asks the
 * user to log in. The row and dialog helpers come from GooglePlayPurchaseTest.
 */
package com.melroren.airklass.buying;

import static com.melroren.airklass.buying.GooglePlayPurchaseTest.clickDialogButton;
import static com.melroren.airklass.buying.GooglePlayPurchaseTest.clickPurchase;
import static com.melroren.airklass.buying.GooglePlayPurchaseTest.dialogTitle;
import static com.melroren.airklass.buying.GooglePlayPurchaseTest.enrolButton;
import static com.melroren.airklass.buying.GooglePlayPurchaseTest.openClass;
import static com.melroren.airklass.buying.GooglePlayPurchaseTest.priceRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.ui.klass.KlassActivity;
import com.melroren.airklass.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


/** J19, credit: enrolling in a class listed at price 0, paid with a class credit of the account. */
@RunWith(AppRunner.class)
public class CreditPurchaseTest extends BuyingTestBase {

    @Test
    public void withACreditTheClassIsBoughtAndOpensInThePlayer() {
        logIn();
        server.giveCredit(EMAIL, 1);
        KlassActivity activity = enrol();
        // Row 1 is the price-0 row, shown as Free with its Enrol button.
        assertEquals(List.of("30 days access", "Free", "Enrol"), priceRows(activity).get(1));

        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The class page finishes once the credit purchase has gone through.
        await(activity, t -> activity.isFinishing());

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2", play.getStringExtra("klass_id"));
        assertTrue(play.getBooleanExtra("isPurchase", false));
        assertEquals(1, server.purchases.size());
        // Credits are keyed by the account's idx, so the lookup goes through the account record
        // rather than the email.
        assertEquals(0, (int) server.credits.get(server.account(EMAIL).get("idx").getAsInt()));
    }

    @Test
    public void withoutCreditTheReplacementRefusesAndNothingIsBought() {
        logIn();
        KlassActivity activity = enrol();

        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Captures the progress dialog right after the confirm click. The wait below ends when it
        // closes, that is, when the server's answer has come back.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(activity, t -> !progress.isShowing());

        // The page stays open and starts nothing after the refusal.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.purchases.isEmpty());
    }

    @Test
    public void aLoggedOutUserWhoTapsEnrolIsAskedToLogIn() {
        KlassActivity activity = openClass("2");
        // Waits for both price rows and an enabled Enrol button, since an earlier tap would find
        // no button or a disabled one.
        await(activity, t -> priceRows(activity).size() == 2 && enrolButton(activity, 1).isEnabled());
        clickPurchase(activity, 1);

        // The login question is asked instead, and nothing reaches the server's purchases.
        assertEquals(activity.getString(R.string.need_login_title), dialogTitle());
        assertTrue(server.purchases.isEmpty());
    }

    /** Opens class 2 and taps Enrol on its price-0 row: the enrol question is asked. */
    private KlassActivity enrol() {
        KlassActivity activity = openClass("2");
        await(activity, t -> priceRows(activity).size() == 2 && enrolButton(activity, 1).isEnabled());
        clickPurchase(activity, 1);
        // Enrol asks a confirmation question before any credit is spent.
        assertEquals(activity.getString(R.string.klass_purchase_title), dialogTitle());
        return activity;
    }
}
