/*
 * Gson model of the agreement list answer; the data list stays null, not empty, when the JSON has
 * no data key.
 */
package com.melroren.airklass.api.response.agreement;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.agreement.model.AgreementDataDetail;

import java.util.List;

/**
 * Answer of GET /api/v1/agreement: the agreements to accept.
 */
public final class AgreementResponse extends BaseResponse {
    @SerializedName("data")
    private List<AgreementDataDetail> data;

    public final List<AgreementDataDetail> getData() {
        return data;
    }
}
