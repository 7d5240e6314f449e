/*
 * Clearable contract that reports a completed purchase with a refresh flag, returning a boolean,
 * and receives purchase requests with their klass detail.
 */
package com.melroren.airklass.ui.klass.price;

import com.android.billingclient.api.Purchase;
import com.melroren.airklass.base.Clearable;
import com.melroren.airklass.curriculum.response.KlassDetail;
import com.melroren.airklass.purchase.model.KlassPurchaseInfo;

public interface KlassPurchaseView extends Clearable {
    boolean onPurchaseCompleted(Purchase purchase, boolean refresh);

    void onPurchaseRequested(KlassPurchaseInfo klassPurchaseInfo, KlassDetail klassDetail);
}
