/*
 * Presenter contract: fetch a notification page, mark one viewed, store a badge.
 */
package com.melroren.airklass.ui.notification;

import com.melroren.airklass.base.Clearable;

public interface NotificationPresenter extends Clearable {
    void getNotifications(int page);
    void markViewed(int notificationId);
    void updateUserData(int newBadge);
}
