/*
 * Gson model wrapping one ReviewDataDetail, shared by every review call whose answer carries a
 * single review rather than a page.
 */
package com.melroren.airklass.api.response.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.review.model.ReviewDataDetail;

/**
 * Answer of the review calls that return one review (rate, edit, feedback).
 */
public final class EditReviewResponse extends BaseResponse {
    @SerializedName("data")
    private ReviewDataDetail data;

    public final ReviewDataDetail getData() {
        return data;
    }
}
