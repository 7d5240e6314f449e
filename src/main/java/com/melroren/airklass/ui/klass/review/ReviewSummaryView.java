/*
 * Loading, empty, summary and retry states for a review summary screen.
 */
package com.melroren.airklass.ui.klass.review;

public interface ReviewSummaryView {

    void showLoading();

    void hideLoading();

    void showEmptyState();

    void showSummary();

    void showRetry();
}
