/*
 * Gson reads only the numeric code key here; callers compare getCode with ResultCode values before
 * they use any data.
 */
package com.melroren.airklass.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every API answer: the server result code (see ResultCode). Subclasses add the
 * "data" payload of their call.
 */
public class BaseResponse {
    @SerializedName("code")
    private int code;

    public final int getCode() {
        return code;
    }
}
