package com.melroren.airklass.buying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.google.gson.JsonArray;
import com.melroren.airklass.AppRunner;
import com.melroren.airklass.FragmentContentActivity;
import com.melroren.airklass.R;
import com.melroren.airklass.model.BillingManager;
import com.melroren.airklass.subscription.model.SubscriptionPackageDataDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** J18: the subscription package screen (FragmentContentActivity with the package fragment). */
@RunWith(AppRunner.class)
public class SubscriptionPackagesTest extends BuyingTestBase {

    @Test
    public void packageScreenGetsThePackagesButTheUnreachableStoreSellsNone() throws Exception {
        logIn();
        FragmentContentActivity activity = openPackages();
        Object fragment = activity.getSupportFragmentManager().findFragmentByTag("package");
        await(activity, t -> field(fragment, "packages") != null);

        List<String> titles = new ArrayList<>();
        for (SubscriptionPackageDataDetail p : this.<List<SubscriptionPackageDataDetail>>field(fragment, "packages")) titles.add(p.getTitle());
        assertEquals(List.of("All classes, one month", "All classes, one year"), titles);
        BillingManager billing = field(fragment, "mBillingManager");
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, billing.getBillingClientResponseCode());
        // The store answers no package's price query: none is offered for sale.
        await(activity, t -> field(fragment, "packageAdapter") != null);
        assertEquals(0, this.<RecyclerView>field(fragment, "mRv").getAdapter().getItemCount());

        // A purchase the store never offered, handed to the app's own listener: nothing is bought.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(GooglePlayPurchases.purchase("package_all_30")));
        settle(activity);
        assertNull(activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("purchase_package", null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(server.purchases.isEmpty());
    }

    @Test
    public void withoutPackagesForTheStoreTheSubscriptionWebPageOpens() {
        server.data.add("packages", new JsonArray());
        // A guest's page is asked for without a token.
        FragmentContentActivity guests = openPackages();
        WebView page = guests.findViewById(R.id.webview);
        await(guests, t -> page.getVisibility() == View.VISIBLE);
        assertEquals(server.baseUrl() + "/subscriptions?popup", shadowOf(page).getLastLoadedUrl());

        logIn();
        FragmentContentActivity activity = openPackages();
        WebView web = activity.findViewById(R.id.webview);
        await(activity, t -> web.getVisibility() == View.VISIBLE);

        String token = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("accessToken", null);
        assertEquals(server.baseUrl() + "/subscriptions?popup&token=" + token, shadowOf(web).getLastLoadedUrl());
    }

    private static FragmentContentActivity openPackages() {
        return open(FragmentContentActivity.class, new Intent().putExtra("content", "package").putExtra("title", "Subscriptions"));
    }
}
