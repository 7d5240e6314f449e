/*
 * Declares asynchronous purchase operations: checking a store purchase receipt with the server to
 * produce a result, and buying products with credit.
 */
package com.melroren.airklass.purchase.receipt;

import com.android.billingclient.api.Purchase;
import com.melroren.airklass.purchase.result.ReceiptResult;

import io.reactivex.Single;

public interface PurchaseReceiptService {

    Single<ReceiptResult> checkReceipt(Purchase purchaseData, boolean isSubscription, String products, boolean refresh);

    Single<Boolean> purchaseUsingCredit(String products);
}
