package com.melroren.airklass.notification.api;

import com.melroren.airklass.notification.model.NotificationInfo;

import l.c.u;

/**
 * Fetches pages of notifications and reports notifications as viewed.
 */
public interface NotificationApi {
    u<NotificationInfo> getNotification2(int page);

    u<Boolean> setNotificationViewed2(int notificationId);
}
