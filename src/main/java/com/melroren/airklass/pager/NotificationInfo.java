package com.melroren.airklass.pager;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.google.android.exoplayer2.ui.g_2;
import com.google.android.exoplayer2.ui.h_2;

import h.c.a.b.r0;

/**
 * Fixed notification content: every callback returns the values given to the constructor, whatever
 * player is passed in.
 */
public class NotificationInfo implements g_2.d {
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
    public PendingIntent a(r0 player) {
        return contentIntent;
    }

    @Override
    public String b(r0 player) {
        return title;
    }

    @Override
    public String e(r0 player) {
        // Delegates to h_2.a instead of a stored field; this class keeps no value of its own here.
        return h_2.a(this, player);
    }

    @Override
    public Bitmap c(r0 player, g_2.b callback) {
        return this.largeIcon;
    }

    @Override
    public String d(r0 player) {
        return contentText;
    }

}
