/*
 * Hosts the app-wide ExoPlayer DownloadManager in a foreground service. The base DownloadService
 * drives the downloads and asks getForegroundNotification for a progress notification built from
 * the current downloads. It also calls onDownloadChanged on each state change, which only failures
 * use.
 */
package com.melroren.airklass.util;

import android.app.Notification;
import android.content.Intent;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.melroren.airklass.AirKlassApplication;
import com.melroren.airklass.R;

import java.util.List;

/**
 * 동영상 내려받기를 백그라운드에서 진행하고 진행 상태를 알림으로 보여주는 서비스이다.
 * A failed download is announced with the broadcast {@code <package>.action.download_error},
 * which carries the video id under "video_id".
 **/
public class AirKlassDownloadService extends DownloadService {

    private static final int FOREGROUND_NOTIFICATION_ID = 1;

    private DownloadNotificationHelper notificationHelper;

    public AirKlassDownloadService() {
        // Uses notification id 1 and the library's default update interval for the progress
        // notification.
        super(FOREGROUND_NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new DownloadNotificationHelper(this, getString(R.string.notification_channel_id_low));
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // The application owns the manager, so the service and the rest of the app work on the
        // same set of downloads.
        return ((AirKlassApplication) getApplication()).getDownloadManager();
    }

    @Override
    protected Scheduler getScheduler() {
        return null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads) {
        return notificationHelper.buildProgressNotification(this, R.drawable.ic_stat_notification, null, null, downloads);
    }

    @Override
    protected void onDownloadChanged(Download download) {
        if (download.state == Download.STATE_FAILED) {
            // The video id is the second path segment of the download URI, as for the cookie
            // header of the download requests.
            Intent intent = new Intent(getPackageName() + ".action.download_error");
            // Limits the broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            // Example: the URI path /v/42/index.m3u8 gives the segments v, 42 and index.m3u8, so
            // the id is 42. The URI needs at least two path segments.
            intent.putExtra("video_id", download.request.uri.getPathSegments().get(1));
            sendBroadcast(intent);
        }
    }
}
