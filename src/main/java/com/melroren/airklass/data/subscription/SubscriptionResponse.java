/*
 * Holds the "data" array of a JSON response, which Gson fills into a list of
 * SubscriptionPackageDataDetail through the serialized name, next to whatever BaseResponse
 * carries. Equality, hashing and the text form look only at that list.
 */
package com.melroren.airklass.data.subscription;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.subscription.model.SubscriptionPackageDataDetail;

import java.util.List;
import java.util.Objects;

public final class SubscriptionResponse extends BaseResponse {
    @SerializedName("data")
    private List<SubscriptionPackageDataDetail> data;

    public final List<SubscriptionPackageDataDetail> getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubscriptionResponse)) {
            return false;
        }
        SubscriptionResponse other = (SubscriptionResponse) o;
        if (!Objects.equals(data, other.data)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses List.hashCode, so responses whose lists are equal element by element hash alike, as
        // equals requires.
        return data.hashCode();
    }

    @Override
    public String toString() {
        return "SubscriptionResponse(data=" + data + ")";
    }
}
