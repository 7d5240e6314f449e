/*
 * Turns every Firebase push into a notification. The chat plugin looks at the data first. The
 * launch intent for MainActivity gets the push's extras only when the plugin did not keep it, and
 * the notification id and tag then depend on which kind of push it was.
 */
package com.melroren.airklass.util;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melroren.airklass.R;
import com.melroren.airklass.ui.main.MainActivity;

import java.util.Map;

/**
 * The pushes that Firebase delivers, each shown as a notification with its message whose tap
 * opens MainActivity. The support chat's are kept by its plugin, which MainActivity asks for at
 * its start; the app's own carry hasNotification, obj_type and target_id.
 */
public class AirKlassMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        // A new task, so that MainActivity (singleTask) starts again and reads the extras; a chat
        // push kept by the plugin has none: MainActivity opens the kept chat at its start.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        boolean chatPush = ChannelIO.receivePushNotification(this, data);
        if (!chatPush) {
            intent.putExtra("hasNotification", true);
            // A key that the push lacks is put as a null extra.
            intent.putExtra("obj_type", data.get("obj_type"));
            intent.putExtra("target_id", data.get("target_id"));
        }

        // Each of the app's pushes gets its own notification and its own intent. The plugin keeps
        // only the newest chat push, so the chat's pushes share one notification, which the newest
        // replaces.
        int id = chatPush ? 0 : (int) System.currentTimeMillis();
        // The request code is the notification id. Each app push therefore keeps its own
        // PendingIntent, while chat pushes share code 0, and FLAG_UPDATE_CURRENT refreshes that
        // one intent. The int cast keeps only the low 32 bits of the clock, so the id may be
        // negative.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel is the one that MainActivity makes.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, getString(R.string.notification_channel_id_default))
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(data.get("message"))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        // A notification is identified by its tag and id together. The chat's tag "ch_plugin" with
        // id 0 therefore never replaces an app push, whose tag is null.
        NotificationManagerCompat.from(this).notify(chatPush ? "ch_plugin" : null, id, builder.build());
    }
}
