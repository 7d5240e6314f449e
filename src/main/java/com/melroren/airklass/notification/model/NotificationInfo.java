/*
 * Holds one page of notifications as Gson reads it: a badge count and the list of entries, with
 * value equality over both.
 */
package com.melroren.airklass.notification.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationInfo {
    @SerializedName("badge")
    private int badge;

    @SerializedName("notifications")
    private List<NotificationDataDetail> notifications;

    public final int getBadge() {
        return badge;
    }

    public final List<NotificationDataDetail> getNotifications() {
        return notifications;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationInfo)) {
            return false;
        }
        NotificationInfo other = (NotificationInfo) o;
        if (badge != other.badge) {
            return false;
        }
        // List equality compares element by element with NotificationDataDetail.equals, so entries
        // must match in order as well as content.
        if (!Intrinsics.areEqual(notifications, other.notifications)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines as badge times 31 plus the list's hash, e.g. badge 3 contributes 93.
        return badge * 31 + notifications.hashCode();
    }

    @Override
    public String toString() {
        return "NotificationInfo(badge=" + badge + ", notifications=" + notifications + ")";
    }
}
