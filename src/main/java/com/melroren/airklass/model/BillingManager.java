package com.melroren.airklass.model;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.l_2;

import com.melroren.airklass.util.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles the billing
 */
public class BillingManager implements j_2 {
    private static final String TAG = AirKlassHelper.getInstance().logTag;
    private final Activity activity;
    private c billingClient;
    public final int initialState = -1;
    private boolean setupFinished;
    private final BillingListener listener;
    private final List<Purchase> purchases = new ArrayList<>();
    private Set<String> consumingTokens;
    /**
     * Stays -1 until the first setup callback reports a code.
     */
    private int lastResponseCode = -1;


    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingListener {
        void onSetupSuccess();
        void onPurchasesLoaded(List<Purchase> purchases);
        void onConsumed(Purchase purchase, String token, int result);
    }

    /**
     * Creates and initializes Billing client
     * @param activity needed for the Billing client
     * @param listener updates about purchase list or consumption
     */
    public BillingManager(final Activity activity, BillingListener listener) {
        DebugLog.info(TAG, "Creating Billing client.");
        this.activity = activity;
        this.listener = listener;

        c.a_2 builder = c.g(activity);
        builder.b();
        // Registers this object, so purchase updates arrive at a(billingResult, purchases).
        builder.c(this);
        billingClient = builder.a();

        DebugLog.info(TAG, "Starting setup.");

        // On successful setup, onSetupSuccessful notifies the listener and then queries purchases.
        if (!billingClient.e()) {
            startConnection(this::onSetupSuccessful);
        }

    }

    private void processQueryResult(Purchase.a_2 result) {
        if (billingClient != null && result.c() == 0) {
            DebugLog.info(TAG, "Query inventory was successful.");
            // Clearing first makes a successful query replace the cached list; a failed query
            // keeps the old one.
            purchases.clear();
            // Goes through the same path as purchase updates, so the listener gets
            // onPurchasesLoaded.
            this.a(result.a(), result.b());
        } else {
            DebugLog.error(TAG, "Billing client was null or result code ("
                    + result.c() + ") was bad - quitting");
        }
    }

    /**
     * Starts the connection to Google wrapped via Billing client
     * @param onSuccess will be run upon successful creation
     */
    private void startConnection(final Runnable onSuccess) {

        // Each call registers a new callback, so several queued tasks each start their own
        // connection attempt.
        billingClient.j(new e() {
            @Override
            public void a(g_2 billingResult) {
                DebugLog.info(TAG,"Setup finished. Response code: " + billingResult.b());

                // Code 0 is success; onSuccess runs only then, so a task passed in is dropped when
                // setup fails.
                if (billingResult.b() == 0) {
                    setupFinished = true;
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                }
                // Recorded after onSuccess has run.
                lastResponseCode = billingResult.b();
            }

            @Override
            public void b() {
                // Disconnection clears the flag so the next runWhenConnected connects again first.
                setupFinished = false;
            }
        });

    }

    private boolean areSubscriptionsSupported2() {
        if (billingClient == null) {
            return false;
        } else {
            g_2 billingResult = billingClient.d("subscriptions");
            if (billingResult.b() != 0) {
                DebugLog.error(TAG, "areSubscriptionsSupported() got an error response: "
                        + billingResult.b());
            }

            return billingResult.b() == 0 ? true : false;
        }
    }

    /**
     * Runs the task at once if the billing client is set up, otherwise connects first
     * @param runnable will be run upon success
     */
    private void runWhenConnected(final Runnable runnable) {
        // True only between a successful setup and a disconnect.
        if (setupFinished) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    /**
     * After user confirms/denies the purchase, this method will be called
     * @param billingResult will store the user Response Code
     * @param purchases will store the list of the purchases
     */
    @Override
    public void a(g_2 billingResult, List<Purchase> purchases) {
        // Code 0 with a list appends to the cache and reports the whole cache; code 0 with a null
        // list falls to the error log.
        if (billingResult.b() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                addPurchase(purchase);
            }
            listener.onPurchasesLoaded(this.purchases);
        } else if (billingResult.b() == 1) {
            DebugLog.debug(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            DebugLog.error(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.b());
        }
    }

    /**
     * Adds the purchase to the list of purchases
     * @param purchase to be added
     */
    private void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public void acknowledgePurchase(final Purchase purchase) {
        // Only purchases with c() == 1 and g() false are acknowledged; others get no callback at
        // all.
        if (purchase.c() == 1
                && !purchase.g()) {


            a_2.a_3 builder = a_2.b();
            builder.b(purchase.d());

            a_2 acknowledgePurchaseParams = builder.a();

            billingClient.a(acknowledgePurchaseParams, billingResult -> onAcknowledged(purchase, billingResult));

        }
    }

    private void onAcknowledged(Purchase purchase, g_2 billingResult) {
        // Acknowledgement is reported through onConsumed, with the token from purchase.d().
        listener.onConsumed(purchase, purchase.d(), billingResult.b());
    }

    /**
     * Method to consume purchased product
     * @param purchase that we want to consume
     * @param token to be consumed
     */
    public void consumePurchase(final Purchase purchase, final String token) {

        // Tokens are kept for the life of this manager, so a token is consumed at most once, even
        // after that attempt finishes or fails.
        if (consumingTokens == null) {
            consumingTokens = new HashSet<>();
        } else if (consumingTokens.contains(token)) {
            DebugLog.debug(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        consumingTokens.add(token);


        final i_2 listener = (billingResult, outToken) -> onConsumeResponse(purchase, billingResult, outToken);


        runWhenConnected(() -> consumeInternal(purchase, listener));

    }


    private void onConsumeResponse(Purchase purchase, g_2 billingResult,  String outToken) {
        listener.onConsumed(purchase, outToken, billingResult.b());
    }

    /**
     * Internally, Google wants the input to be value of purchase token
     * @param purchase item that user wants to consume
     * @param listener for the state of the consumption
     */
    private void consumeInternal(Purchase purchase, i_2 listener) {

        h_2.a_2 builder = h_2.b();
        builder.b(purchase.d());

        h_2 consumeParams = builder.a();

        billingClient.b(consumeParams, listener);
    }

    public void destroy() {
        DebugLog.info(TAG, "Destroying the manager.");

        // The connection is ended only when e() is true; otherwise billingClient stays set.
        if (billingClient != null && billingClient.e()) {
            billingClient.c();
            billingClient = null;
        }
    }

    public int getLastResponseCode() {
        return lastResponseCode;
    }


    /**
     * Gets all purchases made till now
     */
    public void queryPurchases2() {
        runWhenConnected(this::queryPurchasesNow);
    }

    /**
     *
     * @param itemType type of the items to look up, one-time or subscription
     * @param skuList ids of the products to look up
     * @param listener receives the sku details
     */
    public void querySkuDetails(final String itemType, final List<String> skuList, final l_2 listener) {
        runWhenConnected(() -> querySkuDetailsNow(skuList, itemType, listener));
    }

    /**
     * Queries server for all the purchases
     */
    private void queryPurchasesNow() {
        final long start = System.currentTimeMillis();

        // After destroy billingClient is null; the query is skipped and the listener is not
        // called.
        if (billingClient == null) {
            return;
        }

        Purchase.a_2 result1 = billingClient.h("inapp");
        String tag = TAG;
        DebugLog.debug(tag, "Querying purchases elapsed time: "
                + (System.currentTimeMillis() - start) + "ms");

        if (areSubscriptionsSupported2()) {
            Purchase.a_2 result2 = billingClient.h("subs");
            DebugLog.debug(tag, "Querying purchases and subscriptions elapsed time: "
                    + (System.currentTimeMillis() - start) + "ms");

            DebugLog.debug(tag, "Querying subscriptions result code: "
                    + result2.c());

            if (result2.c() == 0) {
                // Subscriptions are added to the list from result1.b() so the single
                // processQueryResult call below reports both; if either list is null only in-app
                // purchases are reported.
                if (result2.b() != null && result1.b() != null) {
                    List<Purchase> subs = result1.b();
                    subs.addAll(result2.b());

                }
            } else {
                DebugLog.warning(tag,"Got an error response trying to query subscription purchases");
            }
        } else if (result1.c() == 0) {
            DebugLog.debug(tag,"Skipped subscription purchases query since they are not supported");

        } else {
            DebugLog.error(tag,"queryPurchases() got an error response code: " + result1.c());
        }
        // Runs even when the in-app query failed; processQueryResult then logs and keeps the
        // cached list.
        processQueryResult(result1);
    }

    /**
     * queries all items / subscriptions available on the store
     * @param skuList list of the products
     * @param itemType if that item is a subscription or 1-time item
     * @param listener response, sku details will be stored here
     */
    private void querySkuDetailsNow(List skuList, String itemType, l_2 listener) {
        k_2.a_2 params = k_2.c();
        c client = billingClient;
        params.b(skuList);
        params.c(itemType);
        k_2 skuParams = params.a();
        client.i(skuParams, listener);
    }

    /**
     * Called when user tries to buy a product
     * @param skuDetails product user wants to buy
     */
    public void launchPurchaseFlow(SkuDetails skuDetails) {
        runWhenConnected(() -> launchFlowNow(skuDetails));
    }

    private void launchFlowNow(SkuDetails skuDetails) {
        f_2.a_2 builder = f_2.e();

        builder.b(skuDetails);

        f_2 flowParams = builder.a();
        // The outcome arrives later through a(billingResult, purchases).
        billingClient.f(activity, flowParams);
    }

    private void onSetupSuccessful() {
        listener.onSetupSuccess();
        DebugLog.info(TAG, "Setup successful. Querying inventory.");
        queryPurchases2();
    }
}
