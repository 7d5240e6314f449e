package com.melroren.airklass.ui.common;

import com.melroren.airklass.purchase.result.AbnormalCheckReceiptResult;
import com.melroren.airklass.purchase.result.NormalCheckReceiptResult;

/**
 * Pairs showProgress with hideProgress; receipt results arrive as either normal or abnormal
 * variants.
 */
public interface ContentsView {
    void showTitle(String title);

    void showContents(NormalCheckReceiptResult result);

    void showItem(AbnormalCheckReceiptResult item);

    void showCount(int count);

    void showProgress();

    void hideProgress();
}
