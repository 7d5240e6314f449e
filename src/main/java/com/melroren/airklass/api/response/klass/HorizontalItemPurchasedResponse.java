/*
 * Gson model reading data into PurchasedKlass items for the row of bought classes; the list is
 * null when the data key is absent.
 */
package com.melroren.airklass.api.response.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.klass.horizontal.model.PurchasedKlass;

import java.util.List;

/**
 * Answer of GET /api/v1/purchased_ for the purchased row.
 */
public final class HorizontalItemPurchasedResponse extends BaseResponse {
    @SerializedName("data")
    private List<PurchasedKlass> data;

    public final List<PurchasedKlass> getData() {
        return data;
    }
}
