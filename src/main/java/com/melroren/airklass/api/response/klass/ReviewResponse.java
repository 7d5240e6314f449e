/*
 * Gson model with one ReviewData under data; paging and counts live inside that object, not on
 * this envelope.
 */
package com.melroren.airklass.api.response.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.review.model.ReviewData;

/**
 * Answer of GET /api/v1/klass/{klassId}/reviews: one page of reviews with the rating counts.
 */
public final class ReviewResponse extends BaseResponse {
    @SerializedName("data")
    private ReviewData data;

    public final ReviewData getData() {
        return data;
    }
}
