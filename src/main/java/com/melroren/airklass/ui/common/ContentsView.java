/*
 * Callbacks for a content screen's receipt check: progress, success dialog, already processed,
 * invalid parameter by code, server error text and no network.
 */
package com.melroren.airklass.ui.common;

import com.melroren.airklass.purchase.result.AbnormalCheckReceiptResult;
import com.melroren.airklass.purchase.result.NormalCheckReceiptResult;

public interface ContentsView {
    void showInternalServerErrorViewForCheckReceipt(String responseStr);

    void showCompleteInAppPurchaseDialog(NormalCheckReceiptResult result);

    void showAlreadyProcessedView(AbnormalCheckReceiptResult result);

    void showInvalidParameterViewForCheckReceipt(int code);

    void showCheckReceiptProgress();

    void showNetworkNotViewForCheckReceipt();
}
