/*
 * Holds the "data" member of a JSON response, which Gson fills into a NotificationInfo through the
 * field's serialized name, next to whatever BaseResponse carries. Equality, hashing and the text
 * form depend on that one field alone.
 */
package com.melroren.airklass.data.notification;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.notification.model.NotificationInfo;

import java.util.Objects;

public final class NotificationResponse extends BaseResponse {
    @SerializedName("data")
    private NotificationInfo data;

    public final NotificationInfo getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationResponse)) {
            return false;
        }
        NotificationResponse other = (NotificationResponse) o;
        // Objects.equals makes two responses whose data are both null compare as equal.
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
        return "NotificationResponse(data=" + data + ")";
    }
}
