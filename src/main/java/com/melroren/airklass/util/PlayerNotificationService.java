/*
 * A bound service that a player host reaches through LocalBinder.getService. Once the host is set
 * with setCallback, the service goes to the foreground with that host's notification.
 * stopForegroundService removes that notification and ends the service.
 */
package com.melroren.airklass.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.melroren.airklass.base.customui.ForegroundNotificationHost;

/**
 * Keeps playback alive in the background: runs in the foreground with the player's media
 * notification, which its host provides once bound.
 */
public class PlayerNotificationService extends Service {

    /**
     * Hands the running service to the component that bound it.
     */
    public class LocalBinder extends Binder {
        public PlayerNotificationService getService() {
            return PlayerNotificationService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    private ForegroundNotificationHost callback;

    public void setCallback(ForegroundNotificationHost callback) {
        this.callback = callback;
        // Called right away, so the service enters the foreground as soon as a host is set.
        // Setting null leaves the current foreground state as it is.
        updateForeground();
    }

    /**
     * Posts the host's current notification as this service's foreground notification.
     */
    public void updateForeground() {
        if (callback != null) {
            startForeground(callback.getNotificationId(), callback.getNotification());
        }
    }

    public void stopForegroundService() {
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
