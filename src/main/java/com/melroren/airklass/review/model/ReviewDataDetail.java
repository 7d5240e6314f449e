/*
 * Gson-mapped single klass review: ids, author name, images at three sizes, star rating, text,
 * timestamp, feedback counts, and flags for the caller's own vote and authorship. Only the helpful
 * flag and helpful count have setters; every other field is only read after mapping. queryString
 * has no JSON key and no setter in this class. equals and hashCode cover every field, including
 * the mutable ones and queryString, so two copies of one review stop being equal once their
 * feedback or query differ.
 */
package com.melroren.airklass.review.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

final public class ReviewDataDetail {
    @SerializedName("id")
    private int reviewId;
    @SerializedName("user")
    private int userId;
    @SerializedName("name")
    @NonNull
    private String userName;
    @SerializedName("images")
    @NonNull
    private Images images;
    @SerializedName("star")
    private int star;
    @SerializedName("review")
    @NonNull
    private String review;
    @SerializedName("modified")
    @NonNull
    private String modifiedDate;
    @SerializedName("helpful_cnt")
    private int helpfulCount;
    @SerializedName("unhelpful_cnt")
    private int unhelpfulCount;
    @SerializedName("helpful")
    private boolean helpful;
    @SerializedName("is_mine")
    private boolean mine;

    private String queryString;

    public final boolean getHelpful() {
        return helpful;
    }

    public final int getHelpful_cnt() {
        return helpfulCount;
    }

    public final int getId() {
        return reviewId;
    }

    @NonNull
    public final Images getImages() {
        return images;
    }

    /**
     * Returns the modified timestamp string as received, not a separate creation time.
     */
    @NonNull
    public final String getCreatedAt() {
        return modifiedDate;
    }

    @NonNull
    public final String getUserName() {
        return userName;
    }

    public final String getQuery() {
        return queryString;
    }

    @NonNull
    public final String getContent() {
        return review;
    }

    public final int getRating() {
        return star;
    }

    public final boolean is_mine() {
        return mine;
    }

    /**
     * Mutable so that feedback can be shown before a refresh. Keep it in step with
     * setHelpful_cnt.
     */
    public final void setHelpful(boolean helpful) {
        this.helpful = helpful;
    }

    /**
     * Changing either helpful field changes hashCode. A detail kept in a HashSet or used as a
     * HashMap key must be taken out before the change and put back after it, or lookups miss it.
     */
    public final void setHelpful_cnt(int helpfulCount) {
        this.helpfulCount = helpfulCount;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof ReviewDataDetail)) return false;
        ReviewDataDetail review_data_detail = (ReviewDataDetail) o;
        // Intrinsics.areEqual treats two nulls as equal, so the nullable queryString needs no
        // separate check.
        if (reviewId != review_data_detail.reviewId) return false;
        if (userId != review_data_detail.userId) return false;
        if (!Intrinsics.areEqual(userName, review_data_detail.userName)) return false;
        if (!Intrinsics.areEqual(images, review_data_detail.images)) return false;
        if (star != review_data_detail.star) return false;
        if (!Intrinsics.areEqual(review, review_data_detail.review)) return false;
        if (!Intrinsics.areEqual(modifiedDate, review_data_detail.modifiedDate)) return false;
        if (helpfulCount != review_data_detail.helpfulCount) return false;
        if (unhelpfulCount != review_data_detail.unhelpfulCount) return false;
        if (helpful != review_data_detail.helpful) return false;
        if (mine != review_data_detail.mine) return false;
        if (!Intrinsics.areEqual(queryString, review_data_detail.queryString)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = reviewId;
        result = (result * 31) + userId;
        result = (result * 31) + userName.hashCode();
        result = (result * 31) + images.hashCode();
        result = (result * 31) + star;
        result = (result * 31) + review.hashCode();
        result = (result * 31) + modifiedDate.hashCode();
        result = (result * 31) + helpfulCount;
        result = (result * 31) + unhelpfulCount;
        // Booleans count as 1 or 0; for example, helpful true and mine false add 1 and then 0,
        // each after a multiply by 31.
        result = (result * 31) + (helpful ? 1 : 0);
        result = (result * 31) + (mine ? 1 : 0);
        // A missing query adds 0, so the result is the running hash from the step before
        // multiplied by 31.
        result = (result * 31) + (queryString == null ? 0 : queryString.hashCode());
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "ReviewDataDetail(id=" + reviewId + ", user=" + userId + ", name=" + userName + ", images=" + images + ", star=" + star + ", review=" + review + ", modified=" + modifiedDate + ", helpful_cnt=" + helpfulCount + ", unhelpful_cnt=" + unhelpfulCount + ", helpful=" + helpful + ", is_mine=" + mine + ", queryString=" + queryString + ')';
    }

    /**
     * Image strings for the review at large, medium and small sizes, keyed lg, md and sm. Only the
     * medium one has a getter.
     */
    final public static class Images {
        @SerializedName("lg")
        @NonNull
        private String large;
        @SerializedName("md")
        @NonNull
        private String medium;
        @SerializedName("sm")
        @NonNull
        private String small;

        @NonNull
        public final String getMedium() {
            return medium;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (!(o instanceof ReviewDataDetail.Images)) return false;
            ReviewDataDetail.Images images = (ReviewDataDetail.Images) o;
            if (!Intrinsics.areEqual(large, images.large)) return false;
            if (!Intrinsics.areEqual(medium, images.medium)) return false;
            if (!Intrinsics.areEqual(small, images.small)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Calls hashCode on all three strings directly, so each must be non-null by the time
            // it is hashed.
            int result = large.hashCode();
            result = (result * 31) + medium.hashCode();
            result = (result * 31) + small.hashCode();
            return result;
        }

        @NonNull
        @Override
        public String toString() {
            return "Images(lg=" + large + ", md=" + medium + ", sm=" + small + ')';
        }
    }
}
