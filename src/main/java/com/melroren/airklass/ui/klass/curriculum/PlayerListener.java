/*
 * Callbacks for playback events: progress changes, start, completion, and errors with a message.
 */
package com.melroren.airklass.ui.klass.curriculum;

public interface PlayerListener {
    void onProgressChanged(int progress);
    void onPlaybackCompleted();
    void onPlaybackStarted();
    void onPlaybackError(String message);
}
