/*
 * Callbacks the notification presenter drives: progress, offline view, loaded page and end of
 * data.
 */
package com.melroren.airklass.ui.notification;

import com.melroren.airklass.notification.model.NotificationInfo;

public interface NotificationView {
    void showProgressBar();
    void hideProgressBar();
    void showNetworkNotView();
    void setNotificationInfo(NotificationInfo info);
    void notifyDataIsEnded();
}
