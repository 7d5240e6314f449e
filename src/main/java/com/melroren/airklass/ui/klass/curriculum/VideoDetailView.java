/*
 * Contract for a video detail screen: show video info and title, start or cancel a download,
 * delete a video, and clear through Clearable, which it extends.
 */
package com.melroren.airklass.ui.klass.curriculum;

import com.melroren.airklass.base.Clearable;
import com.melroren.airklass.video.download.model.VideoDownloadParameter;

public interface VideoDetailView extends Clearable {

    void showVideoInfo(String videoTitle, String activityStartTime);

    void download(VideoDownloadParameter downloadParameter);

    void cancelDownload(String videoId);

    void showTitle(String klassesName);

    void deleteVideo(String videoId, String videoTitle, String klassId);
}
