/*
 * Gson model shared by several list calls that all answer with VerticalKlassDataDetail items under
 * data, so one model parses each of them.
 */
package com.melroren.airklass.api.response.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.data.klass.VerticalKlassDataDetail;

import java.util.List;

/**
 * Answer of the class list, search and favourites calls.
 */
public final class VerticalKlassResponse extends BaseResponse {
    @SerializedName("data")
    private List<VerticalKlassDataDetail> data;

    public final List<VerticalKlassDataDetail> getData() {
        return data;
    }
}
