/*
 * Gson model whose data is itself a KlassAnnouncementResponse, so the announcement list and its
 * total sit one level below the result code.
 */
package com.melroren.airklass.api.response.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.announcement.model.KlassAnnouncementResponse;

/**
 * Answer of GET /api/v1/klass/{klassId}/announcements.
 */
public final class GetAnnouncementResponse extends BaseResponse {
    @SerializedName("data")
    private KlassAnnouncementResponse data;

    public final KlassAnnouncementResponse getData() {
        return data;
    }
}
