/*
 * Base class for popup YouTube players. Each constructor inflates the subclass layout and finds
 * the player, progress bar and click cover. setVideoId hides the player's own UI and, once the
 * player is ready, loads the video muted from the last saved second. It also registers a listener
 * whose second, state and duration callbacks drive the progress bar and the base class's position
 * and play state. clear releases the embedded player view.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.youtube.player.PlayerConstants;
import com.dordavel.channel.plugin.android.view.youtube.player.YouTubePlayer;
import com.dordavel.channel.plugin.android.view.youtube.player.listener.AbstractYouTubePlayerListener;
import com.dordavel.channel.plugin.android.view.youtube.player.views.CHYouTubePlayerView;

public abstract class AbsPopUpYouTubeVideoPlayerView extends AbsVideoPlayerView {

    /**
     * Stays null until the player is ready, so onVideoPaused does nothing before that.
     */
    protected YouTubePlayer youTubePlayer;

    private CHYouTubePlayerView playerYouTube;

    private ProgressBar progressBar;

    private View viewClickCover;

    public AbsPopUpYouTubeVideoPlayerView(Context context) {
        super(context);

        init(context);
    }

    private void startPlayback(final String googleVideoId, final YouTubePlayer player) {
        youTubePlayer = player;
        player.mute();
        // The player is muted before loading, and the start offset is given in seconds.
        player.loadVideo(googleVideoId, getLatestSeconds());
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutId(), this);

        playerYouTube = findViewById(R.id.ch_playerYouTube);
        progressBar = findViewById(R.id.ch_progressYoutube);
        viewClickCover = findViewById(R.id.ch_viewClickCover);
    }

    @Override
    public void clear() {
        super.clear();

        if (playerYouTube != null) {
            playerYouTube.release();
        }
    }

    @Override
    void onVideoPaused() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }

    public void setVideoId(
            String type,
            String popupId,
            String videoId,
            OnClickListener onClickListener
    ) {
        // The id has the form type:popupId:videoId.
        super.setId(String.format("%s:%s:%s", type, popupId, videoId));

        // A null listener keeps whatever click handler the cover already has.
        if (onClickListener != null) {
            viewClickCover.setOnClickListener(onClickListener);
        }
        if (playerYouTube != null) {
            playerYouTube.getPlayerUiController().showUi(false);
            playerYouTube.getYouTubePlayerWhenReady(youTubePlayer -> startPlayback(videoId, youTubePlayer));

            // Each call registers an additional listener, so a view should receive setVideoId
            // once.
            playerYouTube.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                    // Exceptions are swallowed so that a missing progress bar cannot break the
                    // player callbacks.
                    try {
                        // Progress and max are both whole seconds: 42.7 s gives 42 of a 180.9 s
                        // video's max of 180.
                        progressBar.setProgress((int) second);
                        changeVideoPosition((long) second);
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                    // Buffering counts as playing, so stalls do not report a pause.
                    boolean isPlaying = state == PlayerConstants.PlayerState.PLAYING ||
                            state == PlayerConstants.PlayerState.BUFFERING;
                    changeVideoState(isPlaying);
                }

                @Override
                public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
                    progressBar.setMax((int) duration);
                }
            });
        }
    }

    /**
     * Layout ID to be inflated.
     */
    protected abstract int getLayoutId();

    public AbsPopUpYouTubeVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AbsPopUpYouTubeVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }
}
