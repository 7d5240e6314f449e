/*
 * Callbacks ReviewPresenterImpl makes: progress bar, offline views and results after a review is
 * modified or deleted.
 */
package com.melroren.airklass.ui.klass.review;

import androidx.annotation.NonNull;

import com.melroren.airklass.review.model.ReviewDataDetail;

public interface ReviewView {

    void showAfterReviewModified(@NonNull ReviewDataDetail reviewDataDetail);

    void showAfterReviewDeleted(String rating_id);

    void showNetworkNotView();

    void hideProgressBar();

    void showProgressBar();

    void showNetworkNotViewOnAction();

}
