/*
 * Holds one notification entry as Gson fills it from JSON by the @SerializedName keys, with
 * getters for all fields but modified and value equality over all ten fields. The only mutator,
 * markViewed, overwrites the viewed string and so changes the result of equals and hashCode. An
 * instance held in a HashSet or used as a HashMap key must be removed before calling it and
 * re-added after.
 */
package com.melroren.airklass.notification.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationDataDetail {

    @SerializedName("id")
    private int id;

    @SerializedName("message")
    private String message;

    @SerializedName("created")
    private String created;

    @SerializedName("modified")
    private String modified;

    @SerializedName("sender_thumbnail_image")
    private String senderThumbnailImage;

    /**
     * viewed is kept as text, not a boolean; markViewed writes the string "true", and when it is
     * null hashCode counts it as 0.
     */
    @SerializedName("viewed")
    private String viewed;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("obj_type")
    private String objType;

    @SerializedName("sender_name")
    private String senderName;

    public final String getCreated() {
        return created;
    }

    public final String getMessage() {
        return message;
    }

    public final int getId() {
        return id;
    }

    public final String getObjType() {
        return objType;
    }

    public final String getSenderName() {
        return senderName;
    }

    public final String getSenderThumbnailImage() {
        return senderThumbnailImage;
    }

    public final String getTargetId() {
        return targetId;
    }

    public final String getTargetType() {
        return targetType;
    }

    /**
     * Returns the raw viewed text, e.g. "true" after markViewed, rather than a parsed boolean.
     */
    public final String get_viewed() {
        return viewed;
    }

    public final void markViewed() {
        viewed = "true";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationDataDetail)) {
            return false;
        }
        NotificationDataDetail other = (NotificationDataDetail) o;
        // Fields are compared in declaration order, returning false at the first mismatch;
        // Intrinsics.areEqual treats two nulls as equal.
        if (id != other.id) {
            return false;
        }
        if (!Intrinsics.areEqual(message, other.message)) {
            return false;
        }
        if (!Intrinsics.areEqual(created, other.created)) {
            return false;
        }
        if (!Intrinsics.areEqual(modified, other.modified)) {
            return false;
        }
        if (!Intrinsics.areEqual(senderThumbnailImage, other.senderThumbnailImage)) {
            return false;
        }
        if (!Intrinsics.areEqual(viewed, other.viewed)) {
            return false;
        }
        if (!Intrinsics.areEqual(targetType, other.targetType)) {
            return false;
        }
        if (!Intrinsics.areEqual(targetId, other.targetId)) {
            return false;
        }
        if (!Intrinsics.areEqual(objType, other.objType)) {
            return false;
        }
        if (!Intrinsics.areEqual(senderName, other.senderName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with the usual 31 multiplier, e.g. id 2 starts at
        // 62 before the message hash is added; it covers the same ten fields as equals, so the two
        // stay consistent.
        int result = ((((id * 31 + message.hashCode()) * 31 + created.hashCode()) * 31 + modified.hashCode()) * 31
                + senderThumbnailImage.hashCode()) * 31;
        String viewed = this.viewed;
        return ((((result + (viewed == null ? 0 : viewed.hashCode())) * 31 + targetType.hashCode()) * 31
                + targetId.hashCode()) * 31 + objType.hashCode()) * 31 + senderName.hashCode();
    }

    @Override
    public String toString() {
        // Labels use the JSON key names, except id, which prints as notification_id.
        return "NotificationDataDetail(notification_id=" + id + ", message=" + message + ", created=" + created
                + ", modified=" + modified + ", sender_thumbnail_image=" + senderThumbnailImage + ", viewed=" + viewed
                + ", target_type=" + targetType + ", target_id=" + targetId + ", obj_type=" + objType
                + ", sender_name=" + senderName + ")";
    }
}
