package com.melroren.airklass.ui.klass.review;

import androidx.annotation.NonNull;

import com.melroren.airklass.review.model.ReviewDataDetail;

import java.util.List;

/**
 * Screen states for a list of reviews with their rating summary.
 */
public interface ReviewListView {

    void showEmptyState();

    void hideEmptyState();

    void showError(@NonNull String message);

    void showLoading();

    void hideLoading();

    /**
     * fullCount is the total number of reviews, which may be more than the list holds;
     * averageRating is the mean star value.
     */
    void showReviews(@NonNull List<ReviewDataDetail> reviewList, int fullCount, float averageRating);

    void showRatings(@NonNull List<Integer> ratingList, int starRating, int totalRating);

    void refreshList();

    void scrollToTop();

    void showReviewSaved();

    void showReviewAdded(@NonNull ReviewDataDetail detail);

    /**
     * position names the row to redraw with the new type and content.
     */
    void showReviewUpdated(int position, int reviewType, @NonNull String reviewContent);

    void setRefreshing(boolean refreshing);

    void showReviewEdit(@NonNull ReviewDataDetail reviewDataDetail);
}
