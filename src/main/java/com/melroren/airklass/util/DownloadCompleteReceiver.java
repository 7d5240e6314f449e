/*
 * Reacts to two broadcasts: a finished system download and an app-defined cancel action. On a
 * successful completion it reads the download's local URI and title, builds a PendingIntent that
 * opens the file in a viewer app, and posts a notification that carries it. The open helpers hand
 * their result to onReceive only through the pendingIntent field, so they must run before the
 * notification is built. From Android Q the file is found through MediaStore by its title; before
 * Q it is turned into a FileProvider URI. On the cancel action every current media download is
 * sent a remove request.
 */
package com.melroren.airklass.util;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.melroren.airklass.AirKlassApplication;
import com.melroren.airklass.R;
import com.melroren.airklass.model.AirKlassHelper;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 파일의 다운로드가 완료될 때와 내려받기 요청이 취소되었을 때를 감지하여 처리해주는 수신 객체이다.
 **/
public class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * Reassigned at the start of each onReceive; openDownloadedFile needs it for decodeUrl, so
     * neither helper may run before that assignment.
     */
    private AirKlassHelper appConfig;
    /**
     * Written by the two open helpers and read when the notification is built; the notification
     * uses whatever this field holds at that point.
     */
    private PendingIntent pendingIntent;


    /**
     * Finds the first MediaStore Downloads row whose display name equals the title and builds a
     * view intent for it; when no row matches, pendingIntent is left unchanged.
     */
    private void openDownloadedMedia(Context context, String title) {
        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] { MediaStore.Downloads._ID, MediaStore.Downloads.MIME_TYPE };
        String selection = MediaStore.Downloads.DISPLAY_NAME + "=?";
        String[] selectionArgs = new String[] { title };
        // The title is bound through the "?" placeholder, so quotes or other characters in a file
        // name cannot alter the selection.
        Cursor mediaCursor = context.getContentResolver().query(collection, projection, selection, selectionArgs, null);
        if (mediaCursor != null && mediaCursor.moveToFirst()) {
            Intent playIntent = new Intent(Intent.ACTION_VIEW);
            playIntent.addCategory("android.intent.category.DEFAULT");
            playIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The content URI is the collection URI with the row id appended; for example, row id
            // 42 gives the collection URI followed by "/42".
            Uri uri = Uri.parse(collection.toString() + "/" + mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Downloads._ID)));
            playIntent.setDataAndType(uri, mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Downloads.MIME_TYPE)));
            // Asks the package manager whether any installed activity can handle this URI and MIME
            // type.
            List<ResolveInfo> activities =
                    context.getPackageManager().queryIntentActivities(playIntent, PackageManager.GET_META_DATA);
            // With no handler the notification still gets a content intent, wrapping an empty
            // Intent, and a toast shows the title formatted into the not-open message.
            if (activities.size() == 0) {
                pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
                Toast.makeText(context, String.format(context.getString(R.string.video_attachment_not_open), title),
                        Toast.LENGTH_LONG).show();
            } else {
                // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and replaces its
                // extras with this intent's, rather than keeping an older one's.
                pendingIntent = PendingIntent.getActivity(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            mediaCursor.close();
        }
    }

    private void openDownloadedFile(Context context, String localUri, String title) throws UnsupportedEncodingException {
        Intent playIntent = new Intent(Intent.ACTION_VIEW);
        playIntent.addCategory("android.intent.category.DEFAULT");
        playIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String filePath = appConfig.decodeUrl(localUri.replace("file:///", ""));
        File file = new File(filePath);

        String fullPath = file.getAbsolutePath();
        // The extension is the text after the last dot; for "report.PDF" it is "PDF", which
        // matches case-insensitively. With no dot at all, pos is -1 and ext becomes the whole
        // path, which matches no branch.
        int pos = fullPath.lastIndexOf(".");
        String ext = fullPath.substring(pos + 1);
        if (ext.equalsIgnoreCase("jpg")
                || ext.equalsIgnoreCase("jpeg")
                || ext.equalsIgnoreCase("gif")
                || ext.equalsIgnoreCase("png")
                || ext.equalsIgnoreCase("bmp")) {
            //To check Mime type
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
            playIntent.setDataAndType(uri, "image/*");
        } else if (ext.equalsIgnoreCase("txt")) {
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
            playIntent.setDataAndType(uri, "text/*");
        } else if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
            playIntent.setDataAndType(uri, "application/msword");
        } else if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
            playIntent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")) {
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
            playIntent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (ext.equalsIgnoreCase("pdf")) {
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
            playIntent.setDataAndType(uri, "application/pdf");
        } else if (ext.equalsIgnoreCase("hwp")) {
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
            playIntent.setDataAndType(uri, "application/hwp");
        } else if (ext.equalsIgnoreCase("zip")) {
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
            playIntent.setDataAndType(uri, "application/zip");
        } else if (ext.equalsIgnoreCase("mp3") ||
                ext.equalsIgnoreCase("aac") ||
                ext.equalsIgnoreCase("ogg") ||
                ext.equalsIgnoreCase("wav") ||
                ext.equalsIgnoreCase("wma") ||
                ext.equalsIgnoreCase("m4a")) {
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
            playIntent.setDataAndType(uri, "audio/*");
        } else if (ext.equalsIgnoreCase("mp4") ||
                ext.equalsIgnoreCase("avi") ||
                ext.equalsIgnoreCase("wmv") ||
                ext.equalsIgnoreCase("mov")) {
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
            playIntent.setDataAndType(uri, "video/*");
        }
        // Same handler check and fallback as in openDownloadedMedia.
        List<ResolveInfo> activities =
                context.getPackageManager().queryIntentActivities(playIntent, PackageManager.GET_META_DATA);
        if (activities.size() == 0) {
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
            Toast.makeText(context, String.format(context.getString(R.string.video_attachment_not_open), title),
                    Toast.LENGTH_LONG).show();
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * appConfig is refreshed from the singleton on every broadcast before either branch runs.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.appConfig = AirKlassHelper.getInstance();

        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // A missing extra gives -1, which matches no DownloadManager row, so moveToFirst fails
            // and only the cursor is closed.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            /* 다운로드한 작업 가져오기 */
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);

            // Only successful downloads get a notification; failed or still-running entries fall
            // through to the close.
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) ==
                    DownloadManager.STATUS_SUCCESSFUL) {

                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                try {
                    // MediaStore.Downloads exists only from API 29, which is why the lookup by
                    // title is limited to Q and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        openDownloadedMedia(context, title);
                    } else {
                        openDownloadedFile(context, localUri, title);
                    }
                } catch (UnsupportedEncodingException e) {
                    // A decoding failure is only printed; the notification below is still posted.
                    e.printStackTrace();
                }

                // The channel id comes from resources; on Android O and later a channel with that
                // id must already exist for the notification to appear.
                String LOW = context.getString(R.string.notification_channel_id_low);
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context, LOW);
                builder.setSmallIcon(R.drawable.ic_stat_notification); //상태바에 트레이되었을 때 표시될 아이콘 설정
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher)); //상태바 트레이 내역에 표시될 아이콘 설정
                builder.setContentTitle(title); // 트레이에 보여질 제목 설정
                builder.setContentText(context.getString(R.string.video_attachment_download_complete));
                //부가적인 텍스트 설정
                //터치했을때 사라지게 하려면 Setautocancel() 을 이용 -- true 이면 터치했을때 사라짐, false 면 안사라짐
                builder.setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_MAX); // 알림 중요도
                builder.setContentIntent(pendingIntent);
                // The download id is the notification id, so a later notification for the same
                // download replaces this one.
                notificationManager.notify(((int) downloadId), builder.build());
            }

            // Closed whether or not a row was found or the download succeeded.
            cursor.close();

        } else if (action.equals(context.getPackageName() + ".action.download_cancel")) {
            // The cancel action string is the package name plus ".action.download_cancel", so
            // senders must build it the same way. sendRemoveDownload is applied to every entry
            // returned by getCurrentDownloads() with that entry's request id, and an empty list
            // does nothing.
            List<Download> downloads =
                    ((AirKlassApplication) context.getApplicationContext()).getDownloadManager().getCurrentDownloads();
            for (int i = 0; i < downloads.size(); i++) {
                DownloadService.sendRemoveDownload(context, AirKlassDownloadService.class, downloads.get(i).request.id, false);
            }
        }
    }
}
