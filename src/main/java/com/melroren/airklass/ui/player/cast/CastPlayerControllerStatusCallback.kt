/*
 * Reacts to status updates for the remote item whose content id contains targetContentId, driving
 * the CastPlayerController. Buffering is reported to the controller and, while a session is
 * active, hides the progress bar and opens ExpandedControlsActivity. A finished idle state starts
 * remote playback of the stored URL. Unlike the finish callback, this one stays registered after a
 * finish.
 */
package com.melroren.airklass.ui.player.cast

import android.content.Intent
import android.view.View
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.melroren.airklass.ExpandedControlsActivity

class CastPlayerControllerStatusCallback(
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
            if (contentId.contains(targetContentId)) {
                val playerState = remoteMediaClient.playerState
                val idleReason = remoteMediaClient.idleReason
                // Playing, paused and idle states other than finished fall through without action.
                when (playerState) {
                    MediaStatus.PLAYER_STATE_BUFFERING -> {
                        controller.onBuffering()

                        // Without an active session the callback detaches itself and removes the
                        // controller's session listener, returning before any UI change or
                        // activity launch.
                        if (controller.activeSession == null) {
                            remoteMediaClient.unregisterCallback(this)
                            controller.castContext?.sessionManager
                                ?.removeSessionManagerListener(controller.sessionKey, CastSession::class.java)
                            return
                        }

                        controller.videoPb.visibility = View.GONE
                        val intent = Intent(controller.mContext, ExpandedControlsActivity::class.java)
                        controller.mContext.startActivity(intent)
                    }
                    MediaStatus.PLAYER_STATE_IDLE -> {
                        if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                            controller.startRemotePlayback(mediaUrl, autoPlay)
                        }
                    }
                }
            }
        }
    }
}
