package com.melroren.airklass.model;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.melroren.airklass.util.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles the billing
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = AirKlassHelper.getInstance().logTag;
    private final Activity activity;
    private BillingClient billingClient;
    public final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    private boolean setupFinished;
    private final Listener listener;
    private final List<Purchase> purchases = new ArrayList<>();
    private Set<String> consumingTokens;
    /**
     * Stays -1 until the first setup callback reports a code.
     */
    private int lastResponseCode = -1;
    /**
     * Billing 4.0.0 answers queries, consumptions and acknowledgements on its own thread; the
     * listeners update views, so their answers are handed on to the main thread.
     */
    private final android.os.Handler mainThread = new android.os.Handler(android.os.Looper.getMainLooper());


    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface Listener {
        void onBillingReady();
        void onPurchasesUpdated(List<? extends Purchase> purchases);
        void onConsumeFinished(Purchase purchase, String token, int result);
    }

    /**
     * Creates and initializes Billing client
     * @param activity needed for the Billing client
     * @param listener updates about purchase list or consumption
     */
    public BillingManager(final Activity activity, Listener listener) {
        DebugLog.info(TAG, "Creating Billing client.");
        this.activity = activity;
        this.listener = listener;

        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.enablePendingPurchases();
        // Registers this object, so purchase updates arrive at onPurchasesUpdated(billingResult, purchases).
        builder.setListener(this);
        billingClient = builder.build();

        DebugLog.info(TAG, "Starting setup.");

        // On successful setup, onSetupSuccessful notifies the listener and then queries purchases.
        if (!billingClient.isReady()) {
            startConnection(this::onSetupSuccessful);
        }

    }

    private void processQueryResult(Purchase.PurchasesResult result) {
        if (billingClient != null && result.getResponseCode() == 0) {
            DebugLog.info(TAG, "Query inventory was successful.");
            // Clearing first makes a successful query replace the cached list; a failed query
            // keeps the old one.
            purchases.clear();
            // Goes through the same path as purchase updates, so the listener gets
            // onPurchasesUpdated.
            this.onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
        } else {
            DebugLog.error(TAG, "Billing client was null or result code ("
                    + result.getResponseCode() + ") was bad - quitting");
        }
    }

    /**
     * Starts the connection to Google wrapped via Billing client
     * @param onSuccess will be run upon successful creation
     */
    private void startConnection(final Runnable onSuccess) {

        // Each call registers a new callback, so several queued tasks each start their own
        // connection attempt.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                DebugLog.info(TAG,"Setup finished. Response code: " + billingResult.getResponseCode());

                // Code 0 is success. The task runs either way: without a store the billing client
                // answers it with its own error code, which the callers' failure paths handle. It
                // is posted, as a client without a store reports back before startConnection returns.
                if (billingResult.getResponseCode() == 0) {
                    setupFinished = true;
                }
                if (onSuccess != null) {
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(onSuccess);
                }
                // Recorded before the posted task runs.
                lastResponseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Disconnection clears the flag so the next runWhenConnected connects again first.
                setupFinished = false;
            }
        });

    }

    private boolean areSubscriptionsSupported2() {
        if (billingClient == null) {
            return false;
        } else {
            BillingResult billingResult = billingClient.isFeatureSupported("subscriptions");
            if (billingResult.getResponseCode() != 0) {
                DebugLog.error(TAG, "areSubscriptionsSupported() got an error response: "
                        + billingResult.getResponseCode());
            }

            return billingResult.getResponseCode() == 0 ? true : false;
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
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Code 0 with a list appends to the cache and reports the whole cache; code 0 with a null
        // list falls to the error log.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                addPurchase(purchase);
            }
            listener.onPurchasesUpdated(this.purchases);
        } else if (billingResult.getResponseCode() == 1) {
            DebugLog.debug(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            DebugLog.error(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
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
        // Only purchases with getPurchaseState() == 1 and isAcknowledged() false are acknowledged;
        // others get no callback at all.
        if (purchase.getPurchaseState() == 1
                && !purchase.isAcknowledged()) {


            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());

            AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> onAcknowledged(purchase, billingResult));

        }
    }

    private void onAcknowledged(Purchase purchase, BillingResult billingResult) {
        // Acknowledgement is reported through onConsumeFinished, with the token from
        // purchase.getPurchaseToken().
        mainThread.post(() -> listener.onConsumeFinished(purchase, purchase.getPurchaseToken(), billingResult.getResponseCode()));
    }

    /**
     * Method to consume purchased product
     * @param purchase that we want to consume
     * @param token to be consumed
     */
    public void onOneTimeProductPurchased(final Purchase purchase, final String token) {

        // Tokens are kept for the life of this manager, so a token is consumed at most once, even
        // after that attempt finishes or fails.
        if (consumingTokens == null) {
            consumingTokens = new HashSet<>();
        } else if (consumingTokens.contains(token)) {
            DebugLog.debug(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        consumingTokens.add(token);


        final ConsumeResponseListener listener = (billingResult, outToken) -> onConsumeResponse(purchase, billingResult, outToken);


        runWhenConnected(() -> consumeInternal(purchase, listener));

    }


    private void onConsumeResponse(Purchase purchase, BillingResult billingResult,  String outToken) {
        mainThread.post(() -> listener.onConsumeFinished(purchase, outToken, billingResult.getResponseCode()));
    }

    /**
     * Internally, Google wants the input to be value of purchase token
     * @param purchase item that user wants to consume
     * @param listener for the state of the consumption
     */
    private void consumeInternal(Purchase purchase, ConsumeResponseListener listener) {

        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());

        ConsumeParams consumeParams = builder.build();

        billingClient.consumeAsync(consumeParams, listener);
    }

    public void release() {
        DebugLog.info(TAG, "Destroying the manager.");

        // The connection is ended only when isReady() is true; otherwise billingClient stays set.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public int getBillingClientResponseCode() {
        return lastResponseCode;
    }


    /**
     * Gets all purchases made till now
     */
    public void queryPurchases() {
        runWhenConnected(this::queryPurchasesNow);
    }

    /**
     *
     * @param itemType type of the items to look up, one-time or subscription
     * @param skuList ids of the products to look up
     * @param listener receives the sku details
     */
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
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

        Purchase.PurchasesResult result1 = billingClient.queryPurchases("inapp");
        String tag = TAG;
        DebugLog.debug(tag, "Querying purchases elapsed time: "
                + (System.currentTimeMillis() - start) + "ms");

        if (areSubscriptionsSupported2()) {
            Purchase.PurchasesResult result2 = billingClient.queryPurchases("subs");
            DebugLog.debug(tag, "Querying purchases and subscriptions elapsed time: "
                    + (System.currentTimeMillis() - start) + "ms");

            DebugLog.debug(tag, "Querying subscriptions result code: "
                    + result2.getResponseCode());

            if (result2.getResponseCode() == 0) {
                // Subscriptions are added to the list from result1.getPurchasesList() so the single
                // processQueryResult call below reports both; if either list is null only in-app
                // purchases are reported.
                if (result2.getPurchasesList() != null && result1.getPurchasesList() != null) {
                    List<Purchase> subs = result1.getPurchasesList();
                    subs.addAll(result2.getPurchasesList());

                }
            } else {
                DebugLog.warning(tag,"Got an error response trying to query subscription purchases");
            }
        } else if (result1.getResponseCode() == 0) {
            DebugLog.debug(tag,"Skipped subscription purchases query since they are not supported");

        } else {
            DebugLog.error(tag,"queryPurchases() got an error response code: " + result1.getResponseCode());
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
    private void querySkuDetailsNow(List skuList, String itemType, SkuDetailsResponseListener listener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        BillingClient client = billingClient;
        params.setSkusList(skuList);
        params.setType(itemType);
        SkuDetailsParams skuParams = params.build();
        client.querySkuDetailsAsync(skuParams, (result, details) -> mainThread.post(() -> listener.onSkuDetailsResponse(result, details)));
    }

    /**
     * Called when user tries to buy a product
     * @param skuDetails product user wants to buy
     */
    public void initiatePurchaseFlow(SkuDetails skuDetails) {
        runWhenConnected(() -> launchFlowNow(skuDetails));
    }

    private void launchFlowNow(SkuDetails skuDetails) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();

        builder.setSkuDetails(skuDetails);

        BillingFlowParams flowParams = builder.build();
        // The outcome arrives later through onPurchasesUpdated(billingResult, purchases).
        billingClient.launchBillingFlow(activity, flowParams);
    }

    private void onSetupSuccessful() {
        listener.onBillingReady();
        DebugLog.info(TAG, "Setup successful. Querying inventory.");
        queryPurchases();
    }
}
