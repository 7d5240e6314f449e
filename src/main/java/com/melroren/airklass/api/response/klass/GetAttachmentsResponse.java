/*
 * Gson model of the attachment list; AttachmentRepository passes getData on as it stands when the
 * code is OK.
 */
package com.melroren.airklass.api.response.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.attachment.model.AttachmentDataDetail;

import java.util.List;

/**
 * Answer of GET /api/v1/klass/{klassId}/attachments.
 */
public final class GetAttachmentsResponse extends BaseResponse {
    @SerializedName("data")
    private List<AttachmentDataDetail> data;

    public final List<AttachmentDataDetail> getData() {
        return data;
    }
}
