/*
 * Watches a remote media client and, once the item whose content id contains the target id
 * finishes playing, starts remote playback of the stored URL through the controller and detaches
 * itself.
 */
package com.melroren.airklass.ui.player.cast

import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient

class CastPlayerControllerFinishCallback(
    private val remoteMediaClient: RemoteMediaClient,
    private val targetContentId: String,
    private val controller: CastPlayerController,
    private val mediaUrl: String,
    private val autoPlay: Boolean,
    ): RemoteMediaClient.Callback() {
    override fun onStatusUpdated() {
        super.onStatusUpdated()
        if (remoteMediaClient.mediaInfo != null) {
            val contentId = remoteMediaClient.mediaInfo!!.contentId
            // Matching is by substring, so any content id containing targetContentId counts.
            if (contentId.contains(targetContentId)) {
                val playerState = remoteMediaClient.playerState
                val idleReason = remoteMediaClient.idleReason
                if (playerState == MediaStatus.PLAYER_STATE_IDLE && idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                    controller.startRemotePlayback(mediaUrl, autoPlay)
                    // Unregistering makes the restart one-shot, so a later finished status cannot
                    // trigger playback again.
                    remoteMediaClient.unregisterCallback(this)
                }
            }
        }
    }
}
