/*
 * Immutable value holding a klass's per-star rating counts and the caller's own review, built by
 * the repository after a summary refresh. Equality, hash and text form all cover both fields, so
 * two instances with equal count lists and equal reviews compare equal.
 */
package com.melroren.airklass.review.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final public class RatingDataAfterRefreshing {
    @NonNull
    private final List<Integer> ratingCounts;
    @Nullable
    private final ReviewDataDetail myReview;

    public RatingDataAfterRefreshing(
            List<Integer> ratingCountsDataDetail, ReviewDataDetail myReview) {
        this.ratingCounts = ratingCountsDataDetail;
        this.myReview = myReview;
    }

    @Nullable
    public final ReviewDataDetail getMyReview() {
        return myReview;
    }

    @NonNull
    public final List<Integer> getRatingCounts() {
        return ratingCounts;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // instanceof also rejects null, so equals(null) returns false before any field is read.
        if (!(o instanceof RatingDataAfterRefreshing)) return false;
        RatingDataAfterRefreshing rating_data_after_refreshing = (RatingDataAfterRefreshing) o;
        if (!Intrinsics.areEqual(ratingCounts, rating_data_after_refreshing.ratingCounts)) return false;
        if (!Intrinsics.areEqual(myReview, rating_data_after_refreshing.myReview)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = ratingCounts.hashCode();
        // A missing review adds 0, so counts [1, 2] with no review hash to [1, 2].hashCode() * 31.
        result = (result * 31) + (myReview == null ? 0 : myReview.hashCode());
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "RatingDataAfterRefreshing(ratingCountsDataDetail=" + ratingCounts + ", myReviewData=" + myReview + ')';
    }
}
