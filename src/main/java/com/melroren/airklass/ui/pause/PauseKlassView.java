package com.melroren.airklass.ui.pause;

/**
 * Callbacks the pause presenter uses to report a successful pause or resume.
 */
public interface PauseKlassView {

    /**
     * Notify the user that the pause-klass action is successful.
     */
    void showSuccessToPauseKlassView();

    /**
     * Notify the user that the resume-klass action is successful.
     */
    void showSuccessToResumeKlassView();
}
