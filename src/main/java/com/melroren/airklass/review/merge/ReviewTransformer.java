/*
 * Puts the user's own review first on page 1. The returned list starts with it, then holds the
 * page's other reviews in their order, and the counts and max page are copied unchanged. Any other
 * page, or data without an own review, comes back as the same object.
 */
package com.melroren.airklass.review.merge;

import androidx.annotation.NonNull;

import com.melroren.airklass.review.model.ReviewData;
import com.melroren.airklass.review.model.ReviewDataDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts my own review at the top of the first page of reviews.
 */
public final class ReviewTransformer {
    public static final ReviewTransformer INSTANCE = new ReviewTransformer();

    private ReviewTransformer() {
    }

    @NonNull
    public final ReviewData addMyReviewWhenFirstPage(@NonNull ReviewData data, int page) {
        if (page != 1 || !data.hasMyReview()) {
            return data;
        }
        ReviewDataDetail myReview = data.getMyReview();
        List<ReviewDataDetail> reviews = new ArrayList<>();
        reviews.add(myReview);
        for (ReviewDataDetail review : data.getReviews()) {
            // Dropping the match keeps the own review from appearing twice on the page.
            if (review.getId() != myReview.getId()) {
                reviews.add(review);
            }
        }
        return new ReviewData(myReview, reviews, data.getRatingCounts(), data.getDataCount(), data.getMaxPage());
    }
}
