package com.melroren.airklass.ui.klass.curriculum;

/**
 * Screen contract for a class page; also receives player events through PlayerListener.
 */
public interface KlassView extends PlayerListener {
    boolean canLoadMore();

    void refreshPrices();

    void showErrorMessage(String message);

    void showLoadingView();

    void showPurchaseSuccess();
}
