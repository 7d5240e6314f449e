/*
 * Buffering start and end callbacks, plus a current-buffering query.
 */
package com.melroren.airklass.ui.player.cast;

public interface PlaybackStatus {

    void onBufferStart();

    void onBufferEnd();

    boolean isBuffering();
}
