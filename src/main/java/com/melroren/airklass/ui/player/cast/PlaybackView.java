/*
 * Contract for the playback screen: title, file download, watch and saved progress, certificate,
 * download status, completion state, and building a video link with a flag for casting.
 */
package com.melroren.airklass.ui.player.cast;

import com.melroren.airklass.base.Clearable;

public interface PlaybackView extends Clearable {

    void showKlassTitle(String lectureDetail);

    void openDownload(String url, String filename);

    void updateWatchProgress(String klassId, int progress, boolean isCompleted, int totalLectureCount);

    void showCertificate(String courseId);

    void saveProgress(String lectureId, int progress, boolean isCompleted);

    void showDownloadStatus(String status);

    boolean isCompleted();

    String getKlassLink(String videoId, boolean playOnCast);
}
