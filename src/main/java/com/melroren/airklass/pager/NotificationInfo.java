/*
 * Hands fixed notification content to ExoPlayer's PlayerNotificationManager. The title, text, tap
 * intent and large icon given to the constructor are returned whichever player asks, so the
 * notification changes only when a new instance is supplied.
 */
package com.melroren.airklass.pager;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public class NotificationInfo implements PlayerNotificationManager.MediaDescriptionAdapter {
    private String title;
    private String contentText;
    private PendingIntent contentIntent;
    private Bitmap largeIcon;

    public NotificationInfo(String title, String contentText, PendingIntent contentIntent, Bitmap largeIcon) {
        this.title = title;
        this.contentText = contentText;
        this.contentIntent = contentIntent;
        this.largeIcon = largeIcon;
    }

    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        // The player argument is ignored by every getter in this class.
        return contentIntent;
    }

    @Override
    public String getCurrentContentTitle(Player player) {
        return title;
    }

    @Override
    public CharSequence getCurrentSubText(Player player) {
        // Delegates to the interface default instead of a stored field; this class keeps no value of its own here.
        return PlayerNotificationManager.MediaDescriptionAdapter.super.getCurrentSubText(player);
    }

    @Override
    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
        // Returned at once; the callback is never used, so no icon is delivered later.
        return this.largeIcon;
    }

    @Override
    public String getCurrentContentText(Player player) {
        return contentText;
    }

}
