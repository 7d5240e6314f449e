/*
 * Holds the "data" array of a JSON response, which Gson fills into a list of SchoolDataDetail
 * through the serialized name, next to whatever BaseResponse carries. Equality, hashing and the
 * text form use only this list.
 */
package com.melroren.airklass.data.school;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.school.model.SchoolDataDetail;

import java.util.List;
import java.util.Objects;

public final class SchoolDataResponse extends BaseResponse {
    @SerializedName("data")
    private List<SchoolDataDetail> data;

    public final List<SchoolDataDetail> getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SchoolDataResponse)) {
            return false;
        }
        SchoolDataResponse other = (SchoolDataResponse) o;
        // List equality is element by element and in order, so the same items in another order
        // make two responses unequal.
        if (!Objects.equals(data, other.data)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return "SchoolDataResponse(data=" + data + ")";
    }
}
