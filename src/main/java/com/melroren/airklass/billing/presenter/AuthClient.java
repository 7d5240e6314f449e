package com.melroren.airklass.billing.presenter;

import com.android.billingclient.api.Purchase;
import com.melroren.airklass.base.Clearable;

public interface AuthClient extends Clearable {
    boolean isBillingReady();

    /**
     * Reports one purchase together with its validity, a message, and whether it was restored.
     */
    void onPurchaseResult(Purchase purchase, boolean isValid, String message, boolean isRestored);

    void refreshPurchases();
    String getPurchaseToken();
}
