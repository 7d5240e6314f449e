/*
 * Contract for the main screen that shows the category rows. It pairs screen-level progress, empty
 * and offline views with four default methods that row code calls.
 */
package com.melroren.airklass.ui.main.horizontal;

import com.melroren.airklass.klass.horizontal.model.KlassCategory;

import java.util.List;

/**
 * The main screen holding the category rows. The row-level calls (showProgress, showNetworkError
 * ...) are answered with the screen's own progress and error views.
 */
public interface HorizontalKlassListView {
    void showNetworkNotView();

    void showEmptyView();

    void showMainProgressBar();

    void showMainNetworkNotView();

    void showKlassCategories(List<? extends KlassCategory> klassCategoryList);

    void hideProgressBar();

    default void showProgress() {
        showMainNetworkNotView();
    }

    default void hideProgress() {
        showMainProgressBar();
    }

    /**
     * A network error in a row shows the screen's offline view.
     */
    default void showNetworkError() {
        showNetworkNotView();
    }

    /**
     * A server error in a row is shown as the screen's empty view.
     */
    default void showServerError() {
        showEmptyView();
    }
}
