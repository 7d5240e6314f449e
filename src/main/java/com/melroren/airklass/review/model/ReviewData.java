/*
 * Gson-mapped page of klass reviews: the caller's own review if any, the reviews on this page,
 * per-star rating counts, a total item count and the last page number, each read from the JSON key
 * named on its field. Instances are immutable, but the getters return the stored lists as they
 * are, so callers share them. equals and hashCode combine all five fields, and the lists are
 * compared by their own equals.
 */
package com.melroren.airklass.review.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final public class ReviewData {
    @SerializedName("my_review")
    @Nullable
    private final ReviewDataDetail myReview;
    @SerializedName("reviews")
    @NonNull
    private final List<ReviewDataDetail> reviews;
    @SerializedName("rating_counts")
    @NonNull
    private final List<Integer> ratingCounts;
    @SerializedName("data_count")
    private final int dataCount;
    @SerializedName("max_page")
    private final int maxPage;

    public ReviewData(@Nullable ReviewDataDetail myReview,
                       @NonNull List<ReviewDataDetail> reviews,
                       @NonNull List<Integer> rating_counts,
                       int dataCount,
                       int maxPage) {
        this.myReview = myReview;
        this.reviews = reviews;
        this.ratingCounts = rating_counts;
        this.dataCount = dataCount;
        this.maxPage = maxPage;
    }

    public final int getDataCount() {
        return dataCount;
    }

    /**
     * True only when the response carried a my_review object; a missing or null key leaves the
     * field null.
     */
    public final boolean hasMyReview() {
        return myReview != null;
    }

    public final int getMaxPage() {
        return maxPage;
    }

    @Nullable
    public final ReviewDataDetail getMyReview() {
        return myReview;
    }

    @NonNull
    public final List<Integer> getRatingCounts() {
        return ratingCounts;
    }

    @NonNull
    public final List<ReviewDataDetail> getReviews() {
        return reviews;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof ReviewData)) return false;
        ReviewData reviews_data = (ReviewData) o;
        if (!Intrinsics.areEqual(myReview, reviews_data.myReview)) return false;
        if (!Intrinsics.areEqual(reviews, reviews_data.reviews)) return false;
        if (!Intrinsics.areEqual(ratingCounts, reviews_data.ratingCounts)) return false;
        if (dataCount != reviews_data.dataCount) return false;
        if (maxPage != reviews_data.maxPage) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from 0 when there is no own review, then folds in each field with the 31
        // multiplier. For example, two empty lists (hash 1 each) with both counts 0 give 1, then
        // 32, then 992, then 30752.
        int result = (myReview == null ? 0 : myReview.hashCode());
        result = (result * 31) + reviews.hashCode();
        result = (result * 31) + ratingCounts.hashCode();
        result = (result * 31) + dataCount;
        result = (result * 31) + maxPage;
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "ReviewData(my_review=" + myReview + ", reviews=" + reviews + ", rating_counts=" + ratingCounts + ", data_count=" + dataCount + ", maxPage=" + maxPage + ')';
    }
}
