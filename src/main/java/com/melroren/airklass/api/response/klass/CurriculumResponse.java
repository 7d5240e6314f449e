/*
 * Gson model that reads the data key into VideoDetail items in the order the server sends them;
 * the list is null when the key is missing.
 */
package com.melroren.airklass.api.response.klass;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.curriculum.model.VideoDetail;

import java.util.List;

/**
 * Answer of GET /api/v1/class/{klassId}/videos: the videos of the class in one flat list.
 */
public final class CurriculumResponse extends BaseResponse {
    @SerializedName("data")
    private List<VideoDetail> data;

    public final List<VideoDetail> getData() {
        return data;
    }
}
