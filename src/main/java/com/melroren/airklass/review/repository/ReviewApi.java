package com.melroren.airklass.review.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melroren.airklass.review.model.RatingDataAfterRefreshing;
import com.melroren.airklass.review.model.ReviewData;
import com.melroren.airklass.review.model.ReviewDataDetail;
import com.melroren.airklass.review.model.ReviewSortingWay;

import io.reactivex.Single;

/**
 * Fetch and mutate klass review via network
 */
public interface ReviewApi {
    /**
     * The page number goes to the server as given. A null query sends no search filter.
     */
    @NonNull
    Single<ReviewData> fetchReviews(@NonNull String klass_id, @Nullable String query,
                                  int page,
                                  @NonNull ReviewSortingWay sortingWay);

    /**
     * Ask for latest review summary and my review on klass.
     */
    @NonNull
    Single<RatingDataAfterRefreshing> fetchReviewSummary(@NonNull String klass_id);

    /**
     * With network retry, emits IOException unless the response code is OK
     */
    @NonNull
    Single<ReviewDataDetail> submitRating(@NonNull String klass_id, int rating, @NonNull String review);

    /**
     * Emits rating_id once the server confirms the delete, or an IOException otherwise.
     */
    @NonNull
    Single<String> deleteReview(@NonNull String klass_id, @NonNull String rating_id);

    /**
     * Unlike the other calls, a missing login is reported as AuthRequired instead of IOException.
     */
    @NonNull
    Single<ReviewDataDetail> setReviewFeedback(@NonNull String rating_id, boolean helpful);

    /**
     * Emits the updated review as the server returns it, or IOException if the code is not OK.
     */
    @NonNull
    Single<ReviewDataDetail> editReview(@NonNull String klass_id, @NonNull String rating_id, int star, @NonNull String review);
}
