package com.melroren.airklass.buying;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/** Real Play Billing purchases built from the JSON the store sends, as handed to the app's listener. */
final class GooglePlayPurchases {
    private GooglePlayPurchases() {
    }

    static Purchase purchase(String sku) {
        String json = "{\"orderId\":\"GPA.0000-0000-0000-00001\",\"packageName\":\"com.melroren.airklass\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1600000000000,\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\",\"acknowledged\":false}";
        try {
            return new Purchase(json, "not-signed-by-the-store");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
