/*
 * Gson model shared by both class-detail lookups, by id and by hash, which answer with the same
 * single KlassDetail under data.
 */
package com.melroren.airklass.api.response.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.curriculum.response.KlassDetail;

/**
 * Answer of GET /api/v1/class/{klassId} and GET /api/v1/class?hash=.
 */
public final class KlassDetailResponse extends BaseResponse {
    @SerializedName("data")
    private KlassDetail data;

    public final KlassDetail getData() {
        return data;
    }
}
