/*
 * Gson model that pairs the shared result code with one banner object, which is null when the
 * answer has no data key.
 */
package com.melroren.airklass.api.response.banner;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.banner.model.BannerDataDetail;

/**
 * Answer of GET /api/v1/app_banner.
 */
public final class BannerResponse extends BaseResponse {
    @SerializedName("data")
    private BannerDataDetail data;

    public final BannerDataDetail getData() {
        return data;
    }
}
