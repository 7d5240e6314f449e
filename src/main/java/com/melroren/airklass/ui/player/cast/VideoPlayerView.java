package com.melroren.airklass.ui.player.cast;

/**
 * What the player fragment asks of the screen that hosts it: layout, the state of the class and
 * the progress of the video.
 */
public interface VideoPlayerView {

    void goBack();

    void enterFullScreen();

    void exitFullScreen();

    void resetPlayerLayout();

    boolean isPausedInBackground();

    void onDialogShown();

    void onDialogDismissed();

    void onVideoWatched(String watchedVideoId);

    void playNextVideo(String currentVideoId);

    void onWatchProgress(long position, String videoId);

    boolean isRefreshNeeded();

    void reloadKlass();

    boolean isPlayable();

    boolean isKlassPurchased();

    boolean isKlassExpired();

    boolean isFirstPlayVideo();
}
