package com.melroren.airklass.ui.klass.curriculum;

/**
 * Playback commands sent to the player.
 */
public interface PlayerControls {
    void play();
    void pause();
    void next();
    void previous();
    void rewind();
    void fastForward();
    void stop();
    void mute();
    /**
     * The accepted speed values are up to the implementation.
     */
    void setSpeed(float speed);
    void toggleFullScreen();
}
