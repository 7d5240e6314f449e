/*
 * Callbacks through which the package screen shows progress, its package list and fallback
 * requests. They also report each receipt-check outcome: success, already purchased, coded error,
 * raw error text or offline.
 */
package com.melroren.airklass.billing.presenter;

import com.melroren.airklass.purchase.result.AbnormalCheckReceiptResult;
import com.melroren.airklass.purchase.result.NormalCheckReceiptResult;
import com.melroren.airklass.subscription.model.SubscriptionPackageDataDetail;

import java.util.List;

/**
 * The package screen: its package list, the receipt check and its outcomes.
 */
public interface PackageView {
    void showProgress();
    void hideProgress();
    void showPackages(List<SubscriptionPackageDataDetail> data);
    void onFallbackRequested();
    void showLoading();
    void showOfflineError();
    /**
     * Takes a numeric code, unlike showError, which gets raw response text.
     */
    void showReceiptError(int receiptCode);
    void showError(String responseStr);
    void showPurchaseResult(NormalCheckReceiptResult result);
    void showAlreadyPurchased(AbnormalCheckReceiptResult result);
}
