/*
 * Contract for loading a page of notifications and marking one notification viewed.
 */
package com.melroren.airklass.notification.api;

import com.melroren.airklass.notification.model.NotificationInfo;

import io.reactivex.Single;

public interface NotificationApi {
    Single<NotificationInfo> getNotification2(int page);

    Single<Boolean> setNotificationViewed2(int notificationId);
}
