/*
 * Lists the review sort orders, each tying a view id, a title string resource and the sort value
 * passed to the review request. HIGHER_RATING and LOWER_RATING differ only by a leading minus,
 * which marks descending order.
 */
package com.melroren.airklass.review.model;

import androidx.annotation.StringRes;

import com.melroren.airklass.R;

public enum ReviewSortingWay {
    RECENT(R.id.recent_review, R.string.klass_review_sorting_recent, "-created"),
    HIGHER_RATING(R.id.higher_rating, R.string.klass_review_higher_rating, "-star"),
    LOWER_RATING(R.id.lower_rating, R.string.klass_review_lower_rating, "star");

    private final int viewId;
    @StringRes
    private final int titleRes;
    private final String sortingParams;

    ReviewSortingWay(int viewId, @StringRes int titleRes, String sortingParams) {
        this.viewId = viewId;
        this.titleRes = titleRes;
        this.sortingParams = sortingParams;
    }

    public final int getViewId() {
        return viewId;
    }

    public final String getSortingParams() {
        return sortingParams;
    }

    public final int getTitleRes() {
        return titleRes;
    }
}
