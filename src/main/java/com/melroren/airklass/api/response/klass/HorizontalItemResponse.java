/*
 * Gson model of a row of class cards: data parses into KlassCardDetail items in the order the
 * server sends them.
 */
package com.melroren.airklass.api.response.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.klass.horizontal.model.KlassCardDetail;

import java.util.List;

/**
 * Answer of GET /api/v1/class/list for a row of class cards.
 */
public final class HorizontalItemResponse extends BaseResponse {
    @SerializedName("data")
    private List<KlassCardDetail> data;

    public final List<KlassCardDetail> getData() {
        return data;
    }
}
