/*
 * Contract for supplying a notification and its id, and for stopping foreground.
 */
package com.melroren.airklass.base.customui;

import android.app.Notification;

public interface ForegroundNotificationHost {
    int getNotificationId();

    Notification getNotification();

    void stopForeground();
}
