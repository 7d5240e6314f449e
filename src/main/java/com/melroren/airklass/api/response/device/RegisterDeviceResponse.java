/*
 * Gson model whose data is a nested object holding one badge number; a missing data key leaves
 * getData null, while a missing badge reads as 0.
 */
package com.melroren.airklass.api.response.device;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;

/**
 * Answer of POST /api/v1/device/register: the badge count of the user.
 */
public final class RegisterDeviceResponse extends BaseResponse {
    @SerializedName("data")
    private Data data;

    public final Data getData() {
        return data;
    }

    public static final class Data {
        @SerializedName("badge")
        private int badge;

        public final int getBadge() {
            return badge;
        }
    }
}
