package com.melroren.airklass.ui.player.cast;

/**
 * Video surface contract covering errors, controls, loading state and seeking.
 */
public interface VideoPlayerView {

    boolean isAudioOnly();

    void showVideoError(String str);

    void showPlaybackUrl(String str);

    void showControls();

    void hideControls();

    boolean isControlsVisible();

    void onLoadStart();

    /**
     * The position is passed together with a string argument.
     */
    void seekTo(long position, String str);

    void onLoadEnd();

    void release();
}
