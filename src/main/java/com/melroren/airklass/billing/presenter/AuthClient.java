package com.melroren.airklass.billing.presenter;

import com.android.billingclient.api.Purchase;
import com.melroren.airklass.base.Clearable;

public interface AuthClient extends Clearable {
    void loadPackages();

    /**
     * Sends one purchase to the server's receipt check; the outcome arrives through the view.
     */
    void checkReceipt(Purchase purchaseData, boolean isSubscription, String products, boolean refresh);

    boolean isLoggedIn();

    /**
     * Purchases are started in the app only for a logged-in user.
     */
    boolean isPurchasable();

    String getToken();
}
