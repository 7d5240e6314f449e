package com.melroren.airklass.ui.player.cast;

import android.net.Uri;

/**
 * Commands a playback surface accepts from its controls.
 */
public interface PlaybackController {

    void setMuted(boolean mute);

    void playUri(Uri fileUri);

    void showTitle(String title);

    void skipForward();

    void skipBackward();

    void restartPlayback();

    void startPlayback();

    void pausePlayback();

    void showPlayerControls();
}
