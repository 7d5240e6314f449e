/*
 * Buys a class's price rows through the in-process PlayStore. startClass opens the class page,
 * clickPurchase taps a row's Enrol, and followPurchaseFlow walks the billing screens and returns
 * the product id the store was asked for: the package name directly followed by the row's own
 * suffix. The first test goes through three cases in turn: an unpaid flow, a purchase made at the
 * store while the page was paused, and a kept receipt sent again on the next page start. Each case
 * is checked against the server's receipt log. The second test shows that two products whose ids
 * share a prefix each sell their own row. The static helpers here are reused by
 * CreditPurchaseTest.
 */
package com.melroren.airklass.buying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.ui.klass.KlassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import playstore.PlayStore;

/** J17: buying a class with Google Play from the price list of its class page, through the store. */
@RunWith(AppRunner.class)
public class GooglePlayPurchaseTest extends BuyingTestBase {

    @Test
    public void enrolRunsTheStoresPurchaseFlowAndAPaidPurchaseIsCheckedAndAnsweredUnpaid() throws Exception {
        logIn();
        ActivityController<KlassActivity> page = startClass("1");
        KlassActivity activity = page.get();
        // Waits until the higher price is on screen, so both rows have been bound.
        await(activity, t -> t.contains("₩79,000"));
        assertEquals(List.of(List.of("90 days access", "₩39,000", "Enrol"), List.of("Unlimited access", "₩79,000", "Enrol")), priceRows(activity));

        clickPurchase(activity, 0);
        // Row 0 is the 90-day offer, so its product id ends in klass_1_90.
        assertEquals(activity.getPackageName() + "klass_1_90", followPurchaseFlow(page));
        // The user did not pay: nothing is kept, checked or bought, and Enrol may be tapped again.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("purchase_klass", null));
        assertTrue(enrolButton(activity, 0).isEnabled());

        // Paid at the store while the app was away: on return it is kept, consumed and checked, unpaid.
        page.pause();
        // Puts the purchase into the store while the page is paused, so the page finds it on
        // resume rather than through the purchase flow.
        PlayStore.current().addPurchase(activity.getPackageName() + "klass_1_90");
        page.resume();
        await(activity, t -> dialogTitle() != null);
        assertEquals(activity.getString(R.string.purchased_error_title), dialogTitle());
        assertTrue(PlayStore.current().purchases().isEmpty());

        // The next class page start sends the kept receipt to the receipt check again, answered unpaid.
        ShadowDialog.reset();
        KlassActivity again = openClass("1");
        await(again, t -> dialogTitle() != null);
        assertEquals(again.getString(R.string.purchased_error_title), dialogTitle());
        // Two receipt checks so far: one on resume and one on this page start.
        assertEquals(2, server.data.getAsJsonArray("receipts_checked").size());
        // Neither check was answered as paid, so no purchase was recorded.
        assertTrue(server.purchases.isEmpty());
    }

    @Test
    public void eachPriceRowShowsAndBuysItsOwnProductWhereOneIdBeginsAnother() {
        logIn();
        ActivityController<KlassActivity> page = startClass("3");
        await(page.get(), t -> t.contains("₩99,000"));
        assertEquals(List.of(List.of("60 days access", "₩25,000", "Enrol"), List.of("600 days access", "₩99,000", "Enrol")), priceRows(page.get()));

        // Each flow, one after the other (the first unpaid), sells the product of its own row.
        clickPurchase(page.get(), 1);
        // Row 1 goes first. klass_3_60 begins klass_3_600, so matching by prefix could sell one
        // row's product for the other.
        assertEquals(page.get().getPackageName() + "klass_3_600", followPurchaseFlow(page));
        clickPurchase(page.get(), 0);
        assertEquals(page.get().getPackageName() + "klass_3_60", followPurchaseFlow(page));
    }

    static void clickPurchase(KlassActivity activity, int row) {
        enrolButton(activity, row).performClick();
        // Lets the click's work run for a second before the caller checks dialogs or started
        // screens.
        settle(activity);
    }

    static TextView enrolButton(KlassActivity activity, int row) {
        // Uses the position among bound children, so row 0 is the first bound row of the price
        // list.
        return ((RecyclerView) activity.findViewById(R.id.rv_klass_price)).getChildAt(row).findViewById(R.id.purchase);
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the dialog has no AppCompat alert title view.
        TextView title = dialog == null ? null : dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idles the main looper, so the button's handler has run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static KlassActivity openClass(String klassId) {
        return startClass(klassId).get();
    }

    static ActivityController<KlassActivity> startClass(String klassId) {
        return start(KlassActivity.class, new Intent().putExtra("klass_id", klassId));
    }

    /** The texts of each row of the class page's price list. */
    static List<List<String>> priceRows(KlassActivity activity) {
        List<List<String>> rows = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.rv_klass_price);
        // Empty when the page has no price list view yet, which lets await predicates call this
        // early.
        if (list == null) return rows;
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }
}
