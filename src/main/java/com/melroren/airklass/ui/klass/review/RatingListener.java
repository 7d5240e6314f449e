/*
 * KlassReviewFragment calls onRatingSubmitted after each totals or offline update and calls
 * onRatingDismissed from its cancel button.
 */
package com.melroren.airklass.ui.klass.review;

/**
 * Told by the review tab when the user's rating has been saved (with the new count and average of
 * all ratings) or when the rating dialog was closed without saving.
 */
public interface RatingListener {
    void onRatingSubmitted(boolean isSuccess, int totalCount, float ratingAverage);

    void onRatingDismissed();
}
