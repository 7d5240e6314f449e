/*
 * Actions a review list screen asks of its presenter: submit, update and remove a review, and load
 * a page of reviews from a request string and an offset. It also extends Clearable.
 */
package com.melroren.airklass.ui.klass.review;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melroren.airklass.base.Clearable;
import com.melroren.airklass.review.model.ReviewSortingWay;

public interface ReviewListPresenter extends Clearable {

    void submitReview(@NonNull String klassId, int rating, @NonNull String content);

    void updateReview(@NonNull String reviewId, @Nullable String klassId, int rating, @NonNull ReviewSortingWay sortBy);

    void removeReview(@NonNull String klassId);

    void loadReviews(@NonNull String request, int offset);

}
