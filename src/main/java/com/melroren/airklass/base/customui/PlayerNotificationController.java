/*
 * Keeps player notifications in a foreground service, which it starts and binds on the first
 * posting. onNotificationPosted stores the latest notification, then either starts and binds
 * PlayerNotificationService or, once bound, asks it to update its foreground state.
 * onServiceConnected stores the service and registers this object as its callback. Cancelling the
 * notification stops the foreground service, and unbindConnection releases the binding.
 */
package com.melroren.airklass.base.customui;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.PlayerNotificationService;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PlayerNotificationController implements PlayerNotificationManager.NotificationListener, ForegroundNotificationHost {
    private final Context context;

    private final int notificationId;

    private final AirKlassHelper globals;

    /**
     * True between onServiceConnected and onServiceDisconnected; it decides whether a posting
     * starts the service or updates it.
     */
    private boolean bound;

    @NotNull
    public PlayerNotificationService service;

    /**
     * Null until the first posting; getNotification throws before then.
     */
    @NotNull
    public Notification notification;

    @NotNull
    private final ServiceConnection serviceConnection;

    @Override
    public int getNotificationId() {
        return this.notificationId;
    }


    public PlayerNotificationController(
            @NotNull Context context,
            int notificationId,
            @NotNull AirKlassHelper globals
    ) {
        super();
        this.context = context;
        this.notificationId = notificationId;
        this.globals = globals;

        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(@NotNull ComponentName className, @NotNull IBinder service) {
                // The cast expects the in-process LocalBinder from PlayerNotificationService; any
                // other binder throws ClassCastException.
                PlayerNotificationService.LocalBinder binder = (PlayerNotificationService.LocalBinder) service;
                PlayerNotificationController.this.setService(binder.getService());
                // set callback
                PlayerNotificationController.this.requireService().setCallback(PlayerNotificationController.this);
                // Once this is set, later postings go to updateForeground instead of starting the
                // service.
                PlayerNotificationController.this.setBound(true);
            }

            @Override
            public void onServiceDisconnected(@NotNull ComponentName arg0) {
                PlayerNotificationController.this.setBound(false);
            }
        };
    }

    @Override
    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
        PlayerNotificationManager.NotificationListener.super.onNotificationPosted(notificationId, notification, ongoing);
        // Stored first, so getNotification already returns this notification when the service is
        // started or updated below.
        setNotification(notification);
        if (!this.bound) {
            // startForegroundService exists only from API 26 (O), so older devices use
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.context.startForegroundService(new Intent(context, PlayerNotificationService.class));
            } else {
                this.context.startService(new Intent(context, PlayerNotificationService.class));
            }
            this.context.bindService(
                    new Intent(context, PlayerNotificationService.class),
                    this.serviceConnection,
                    (0x0001)
            );
        } else {
            this.requireService().updateForeground();
        }

    }

    @Override
    public void stopForeground() {
        // Before the first connection there is no service to stop, so the call is only logged
        // through the helper.
        if (!(this.service == null)) {
            this.requireService().stopForegroundService();
        } else {
            globals.logEvent("Android Error : Service is not initialized but try to call stop foreground service", this.context);
        }
    }

    @Override
    public void onNotificationCancelled(int notificationId, boolean task) {
        PlayerNotificationManager.NotificationListener.super.onNotificationCancelled(notificationId, task);
        stopForeground();
    }

    @NotNull
    public final PlayerNotificationService requireService() {
        PlayerNotificationService service = this.service;
        // Throws UninitializedPropertyAccessException naming the field, so the returned service is
        // never null.
        if (service == null) {
            Intrinsics.throwUninitializedPropertyAccessException("service");

        }
        return service;
    }

    public final void setService(@NotNull PlayerNotificationService service) {
        this.service = service;
    }

    @NotNull
    public final Notification requireNotification() {
        Notification notification = this.notification;
        if (notification == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notification");

        }
        return notification;
    }

    public final void setNotification(@NotNull Notification notification) {
        this.notification = notification;
    }

    @NotNull
    @Override
    public Notification getNotification() {
        return this.requireNotification();
    }

    public final void setBound(boolean bound) {
        this.bound = bound;
    }

    // 전달받은 값은 사용하지 않음
    public final void setNotificationManager(@NotNull PlayerNotificationManager notificationManager) {
    }

    /**
     * Does nothing unless a connection has been made and not lost.
     */
    public final void unbindConnection() {
        if (this.bound) {
            this.context.unbindService(this.serviceConnection);
        }

    }

}
