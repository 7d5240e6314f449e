package com.melroren.airklass.model;

import android.content.Context;

import com.google.android.gms.cast.framework.c;
import com.google.android.gms.cast.framework.g_2;
import com.google.android.gms.cast.framework.media.h_2;
import com.google.android.gms.cast.framework.v;
import com.google.android.gms.cast.k_2;
import com.melroren.airklass.ExpandedControlsActivity;
import com.melroren.airklass.R;

import java.util.Arrays;
import java.util.List;

/**
 * Cast options: notification with skip, play/pause and stop buttons, expanded controls activity
 * for notification and media, receiver app id from resources.
 */
public class CastOptionsProvider implements g_2 {

    @Override
    public c getCastOptions(Context context) {
        h_2.a_2 notificationOptionsBuilder = new h_2.a_2();

        List<String> buttonActions = Arrays.asList(
                "com.google.android.gms.cast.framework.action.SKIP_NEXT",
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING");
        // Indices into buttonActions for the compact notification: 1 is TOGGLE_PLAYBACK, 2 is
        // STOP_CASTING; SKIP_NEXT appears only in the expanded view.
        int[] compatButtonActionsIndices = new int[] {1, 2};
        notificationOptionsBuilder.b(buttonActions, compatButtonActionsIndices);

        notificationOptionsBuilder.c(ExpandedControlsActivity.class.getName());
        h_2 notificationOptions = notificationOptionsBuilder.a();
        com.google.android.gms.cast.framework.media.a_2.a_3 mediaOptionsBuilder = new com.google.android.gms.cast.framework.media.a_2.a_3();
        mediaOptionsBuilder.c(new CastImagePicker());
        mediaOptionsBuilder.d(notificationOptions);
        mediaOptionsBuilder.b(ExpandedControlsActivity.class.getName());
        com.google.android.gms.cast.framework.media.a_2 mediaOptions = mediaOptionsBuilder.a();

        c.a_2 builder = new c.a_2();
        builder.c(context.getString(R.string.app_id_chromecast));
        builder.b(mediaOptions);
        return builder.a();
    }

    @Override
    public List<v> getAdditionalSessionProviders(Context context) {
        return null;
    }

    private static class CastImagePicker extends com.google.android.gms.cast.framework.media.c {

        @Override
        public h.c.a.d.e.p.a_2 b(k_2 remoteMediaClient, com.google.android.gms.cast.framework.media.b criteria) {
            // Returns null when there is no client or b0() is false.
            if (remoteMediaClient != null && remoteMediaClient.b0()) {
                List<h.c.a.d.e.p.a_2> images = remoteMediaClient.P();
                // Index 0 for a single image or when criteria.y() is 0, otherwise index 1; at
                // least one image is expected.
                int idx = 0;
                if (images.size() == 1) {
                    idx = 0;
                } else if (criteria.y() == 0) {
                    idx = 0;
                } else {
                    idx = 1;
                }

                return images.get(idx);
            } else {
                return null;
            }
        }
    }
}
