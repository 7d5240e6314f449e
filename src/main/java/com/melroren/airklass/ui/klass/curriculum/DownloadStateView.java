/*
 * Callbacks a curriculum row implements so its presenter can switch it among idle, waiting for a
 * URL, queued, downloading, percent, done, cancelling, cancelled and failed.
 */
package com.melroren.airklass.ui.klass.curriculum;

/**
 * The download states that one curriculum row shows.
 */
public interface DownloadStateView {
    void showDownloading();
    void showIdle();
    void showOnReadyQueue();
    void showFailed();
    void showCancelled();
    void showCancelling();
    void hideProgress();
    void showWaitingForUrl();
    /**
     * The accepted percent values are up to the implementation.
     */
    void showPercent(float percent);
    void showDone();
}
