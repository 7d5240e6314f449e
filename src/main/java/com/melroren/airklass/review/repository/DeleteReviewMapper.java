/*
 * Maps a delete response to the deleted rating id: verifyDeleteResponse returns ratingId when the
 * code is OK and otherwise throws IOException, which fails the Single.
 */
package com.melroren.airklass.review.repository;

import androidx.annotation.NonNull;

import com.melroren.airklass.api.response.BaseResponse;

import java.io.IOException;

import io.reactivex.functions.Function;

public final class DeleteReviewMapper implements Function<BaseResponse, String> {
    @NonNull
    public final String ratingId;

    public DeleteReviewMapper(@NonNull String ratingId) {
        this.ratingId = ratingId;
    }

    @NonNull
    @Override
    public String apply(@NonNull BaseResponse it) throws IOException {
        return ReviewRepository.verifyDeleteResponse(ratingId, it);
    }
}
