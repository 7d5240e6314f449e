/*
 * Stamps each question detail in a KlassQuestionData with the current user id and search query,
 * changing the details in place and returning the same object.
 */
package com.melroren.airklass.review.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melroren.airklass.question.model.KlassQuestionData;

/**
 * Sets my user id and the search query on every detail of the response
 */
final public class ReviewDetailUpdater {
    public static final ReviewDetailUpdater instance = new ReviewDetailUpdater();

    private ReviewDetailUpdater() {
    }

    @NonNull
    public final KlassQuestionData updateReviewDetails(
            @NonNull KlassQuestionData responseData,
            @Nullable String myUserId,
            @Nullable String queryString) {
        for (KlassQuestionData.QuestionDetail detail : responseData.getQuestions()) {
            // A null id becomes -1; any other value must parse as an int or Integer.parseInt
            // throws NumberFormatException, so "42" gives 42.
            detail.setMyUserId(myUserId == null ? -1 : Integer.parseInt(myUserId));
            detail.setQueryString(queryString);
        }
        return responseData;
    }
}
