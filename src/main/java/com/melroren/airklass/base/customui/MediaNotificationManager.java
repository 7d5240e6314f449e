/*
 * Builds the player notification's buttons: rewind, one middle play control and fast forward, plus
 * close in the expanded view. getActions builds the action names from the player state, and
 * getActionIndicesForCompactView picks the same three controls out of that list by the same rules,
 * so the compact and expanded views agree.
 */
package com.melroren.airklass.base.customui;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// showPlayButton 이 켜져 있으면 재생이 끝났거나 대기 상태일 때 play 대신 init 액션을 표시함
public final class MediaNotificationManager extends PlayerNotificationManager {
    private final boolean showPlayButton;

    public MediaNotificationManager(
            Context context,
            String channelId,
            int notificationId,
            PlayerNotificationManager.MediaDescriptionAdapter mediaDescriptionAdapter,
            PlayerNotificationController notificationListener,
            PlayerNotificationManager.CustomActionReceiver customActionReceiver,
            boolean showPlayButton
    ) {
        super(
                context,
                channelId,
                notificationId,
                mediaDescriptionAdapter,
                notificationListener,
                customActionReceiver
        );
        this.showPlayButton = showPlayButton;
    }

    private boolean isIdleOrEnded(Player player) {
        return player.getPlaybackState() == Player.STATE_ENDED
                || player.getPlaybackState() == Player.STATE_IDLE;
    }

    // 현재 버튼 상태 확인 함수
    private boolean shouldShowPauseButton(Player player) {
        return player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlayWhenReady();
    }

    @Override
    protected NotificationCompat.Builder createNotification(
            Player player,
            NotificationCompat.Builder builder,
            boolean performClick,
            Bitmap largeIcon
    ) {
        // The third flag is always passed as true, whatever value the caller gives.
        return super.createNotification(player, builder, true, largeIcon);
    }

    @Override
    protected int[] getActionIndicesForCompactView(List<String> actionNames, Player player) {
        int pauseIndex = actionNames.indexOf("com.google.android.exoplayer.pause");
        int rewindIndex = actionNames.indexOf("com.google.android.exoplayer.rewind");
        int ffwdIndex = actionNames.indexOf("com.google.android.exoplayer.ffwd");
        // The slots are rewind, the middle control and fast forward; close, last in the list,
        // stays out of the compact view.
        int[] indices = new int[3];
        indices[0] = rewindIndex;
        boolean playWhenReady = player.getPlayWhenReady();
        // When actionNames comes from getActions, pause is present only if shouldShowPauseButton
        // held; e.g. a READY player with playWhenReady gives [rewind, pause, ffwd, close] and
        // indices {0, 1, 2}.
        if (pauseIndex != -1 && playWhenReady) {
            indices[1] = pauseIndex;
        } else if (showPlayButton) {
            if (isIdleOrEnded(player)) {
                indices[1] = actionNames.indexOf("com.google.android.exoplayer.init");
            } else {
                indices[1] = actionNames.indexOf("com.google.android.exoplayer.play");
            }
        } else {
            indices[1] = actionNames.indexOf("com.google.android.exoplayer.play");
        }
        indices[2] = ffwdIndex;
        return Arrays.copyOf(indices, 3);
    }

    @Override
    protected List<String> getActions(Player player) {
        List<String> actions = new ArrayList<>();

        actions.add("com.google.android.exoplayer.rewind");
        // e.g. a paused READY player gets play; an ENDED player gets init when showPlayButton is
        // set, and play otherwise.
        if (shouldShowPauseButton(player)) {
            actions.add("com.google.android.exoplayer.pause");
        } else {
            if(showPlayButton) {
                if (isIdleOrEnded(player)) {
                    actions.add("com.google.android.exoplayer.init");
                } else {
                    actions.add("com.google.android.exoplayer.play");
                }
            } else {
                actions.add("com.google.android.exoplayer.play");
            }
        }
        actions.add("com.google.android.exoplayer.ffwd");
        actions.add("com.google.android.exoplayer.close");
        return actions;
    }
}
