/*
 * Callbacks a presenter drives on a review list screen: loading and refresh state; empty,
 * login-required and no-result states; a page of reviews with its total count and average rating;
 * per-star rating totals; pagination; and confirmations after a review is saved, added or rated by
 * touch.
 */
package com.melroren.airklass.ui.klass.review;

import androidx.annotation.NonNull;

import com.melroren.airklass.review.model.ReviewDataDetail;

import java.util.List;

public interface ReviewListView {

    void showEmptyState();

    void showLoginRequired();

    void showEmptySearchResult(String query);

    void showLoading();

    void hideLoading();

    void showReviews(@NonNull List<ReviewDataDetail> reviewList, int fullCount, float averageRating);

    void showRatings(@NonNull List<Integer> ratingList, int starRating, int totalRating);

    void refreshList();

    void scrollToTop();

    void showReviewSaved();

    void showAfterReviewAdded(@NonNull ReviewDataDetail detail);

    /**
     * dataCount is the number of reviews matching the query; currentPage is the page shown.
     */
    void showPaginationView(int dataCount, int currentPage, String query);

    void setRefreshing(boolean refreshing);

    void showAfterRateKlassUsingTouch(@NonNull ReviewDataDetail reviewDataDetail);
}
