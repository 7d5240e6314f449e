/*
 * Callbacks for the purchased-contents screen: progress, appended pages, and the empty, no-network
 * and end-of-data states.
 */
package com.melroren.airklass.purchased;

import com.melroren.airklass.purchase.content.PurchasedContent;

import java.util.List;

public interface PurchasedView {
    void showEmptyContentsView();

    void hideProgressBar();

    void showProgressBar();

    void addContentsList(List<? extends PurchasedContent> list);

    void showNetworkNotView();

    void endOfDataView();
}
