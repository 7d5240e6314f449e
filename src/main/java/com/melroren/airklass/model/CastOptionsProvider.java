/*
 * Supplies the Cast framework's options: the receiver app is named by a string resource, and the
 * media options send both the notification and the expanded controller to
 * ExpandedControlsActivity. The notification gets three actions, and two of them are shown in the
 * compact view. CastImagePicker chooses artwork from the media metadata, and no session providers
 * are added beyond the framework's own.
 */
package com.melroren.airklass.model;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.MediaMetadata;
import com.melroren.airklass.ExpandedControlsActivity;
import com.melroren.airklass.R;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        NotificationOptions.Builder notificationOptionsBuilder = new NotificationOptions.Builder();

        List<String> buttonActions = Arrays.asList(
                "com.google.android.gms.cast.framework.action.SKIP_NEXT",
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING");
        // These are indices into buttonActions, so the compact notification shows TOGGLE_PLAYBACK
        // (1) and STOP_CASTING (2), and SKIP_NEXT (0) appears only in the expanded notification.
        int[] compatButtonActionsIndices = new int[] {1, 2};
        notificationOptionsBuilder.setActions(buttonActions, compatButtonActionsIndices);

        // Tapping the notification opens this activity.
        notificationOptionsBuilder.setTargetActivityClassName(ExpandedControlsActivity.class.getName());
        NotificationOptions notificationOptions = notificationOptionsBuilder.build();
        com.google.android.gms.cast.framework.media.CastMediaOptions.Builder mediaOptionsBuilder = new com.google.android.gms.cast.framework.media.CastMediaOptions.Builder();
        mediaOptionsBuilder.setImagePicker(new CastImagePicker());
        mediaOptionsBuilder.setNotificationOptions(notificationOptions);
        mediaOptionsBuilder.setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName());
        com.google.android.gms.cast.framework.media.CastMediaOptions mediaOptions = mediaOptionsBuilder.build();

        CastOptions.Builder builder = new CastOptions.Builder();
        // The receiver ID comes from resources, so changing the receiver needs no code change.
        builder.setReceiverApplicationId(context.getString(R.string.app_id_chromecast));
        builder.setCastMediaOptions(mediaOptions);
        return builder.build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No session providers are added beyond the framework's own.
        return null;
    }

    /**
     * Chooses which image from the media metadata the Cast UI shows for a given request.
     */
    private static class CastImagePicker extends com.google.android.gms.cast.framework.media.ImagePicker {

        @Override
        public com.google.android.gms.common.images.WebImage onPickImage(MediaMetadata remoteMediaClient, com.google.android.gms.cast.framework.media.ImageHints criteria) {
            // Returns null when there is no client or it has no images.
            if (remoteMediaClient != null && remoteMediaClient.hasImages()) {
                List<com.google.android.gms.common.images.WebImage> images = remoteMediaClient.getImages();
                // Index 0 for a single image or when the criteria type is 0, otherwise index 1; at
                // least one image is expected.
                int idx = 0;
                // For example, with three images a request of type 0 gets images.get(0) and a
                // request of any other type gets images.get(1); with a single image every request
                // gets images.get(0).
                if (images.size() == 1) {
                    idx = 0;
                } else if (criteria.getType() == 0) {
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
