/*
 * Gson model that reads data as plain strings, one per download URL, with no file names attached.
 */
package com.melroren.airklass.api.response.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;

import java.util.List;

/**
 * Answer of the attachment download calls: the download URLs.
 */
public final class GetAttachmentDownloadURLResponse extends BaseResponse {
    @SerializedName("data")
    private List<String> data;

    public final List<String> getData() {
        return data;
    }
}
