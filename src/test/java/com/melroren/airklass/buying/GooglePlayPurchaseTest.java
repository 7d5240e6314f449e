package com.melroren.airklass.buying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.R;
import com.melroren.airklass.model.BillingManager;
import com.melroren.airklass.ui.klass.KlassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/** J17: buying a class with Google Play from the price list of its class page. */
@RunWith(AppRunner.class)
public class GooglePlayPurchaseTest extends BuyingTestBase {

    @Test
    public void googlePlayPurchaseOfAClassIsCheckedAndAnsweredUnpaid() {
        logIn();
        KlassActivity activity = openClass("1");
        await(activity, t -> priceRows(activity).size() == 2);
        assertEquals(List.of(List.of("Access for 90 days, price set in the store", "Enrol"),
                List.of("Access for Unlimited, price set in the store", "Enrol")), priceRows(activity));

        // The store answers the purchase query with none: the list may be used.
        BillingManager billing = field(activity, "mBillingManager");
        storeReports(activity, billing, new ArrayList<>());
        clickPurchase(activity, 0);
        // The store's purchase result, handed to the app's own listener; finishing it at the store fails.
        storeReports(activity, billing, List.of(GooglePlayPurchases.purchase(activity.getPackageName() + "klass_1_90")));
        assertEquals(activity.getString(R.string.purchased_error_title), dialogTitle());

        // The next class page start sends the kept receipt to the receipt check, which answers unpaid.
        ShadowDialog.reset();
        KlassActivity again = openClass("1");
        await(again, t -> priceRows(again).size() == 2);
        storeReports(again, field(again, "mBillingManager"), new ArrayList<>());
        await(again, t -> ShadowDialog.getLatestDialog() != null);
        assertEquals(again.getString(R.string.purchased_error_title), dialogTitle());
        assertEquals(1, server.data.getAsJsonArray("receipts_checked").size());
        assertTrue(server.purchases.isEmpty());
    }

    static void storeReports(KlassActivity activity, BillingManager billing, List<Purchase> purchases) {
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases);
        settle(activity);
    }

    static void clickPurchase(KlassActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.rv_klass_price);
        list.getChildAt(row).findViewById(R.id.purchase).performClick();
        settle(activity);
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static KlassActivity openClass(String klassId) {
        return open(KlassActivity.class, new Intent().putExtra("klass_id", klassId));
    }

    /** The texts of each row of the class page's price list. */
    static List<List<String>> priceRows(KlassActivity activity) {
        List<List<String>> rows = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.rv_klass_price);
        if (list == null) return rows;
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }
}
