/*
 * Gson model carrying a list of editor's-pick entries under data; the list is null, not empty,
 * when the key is missing.
 */
package com.melroren.airklass.api.response.editorspick;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.editorspick.model.EditorsPickDataDetail;

import java.util.List;

/**
 * Answer of GET /api/v1/editorspicks.
 */
public final class EditorsPickResponse extends BaseResponse {
    @SerializedName("data")
    private List<EditorsPickDataDetail> data;

    public final List<EditorsPickDataDetail> getData() {
        return data;
    }
}
