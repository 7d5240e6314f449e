/*
 * Contract for the klass video player screen: login dialog, subtitle and lecture title display,
 * starting full or preview playback, and queries for playing and fullscreen state.
 */
package com.melroren.airklass.ui.player;

import com.melroren.airklass.base.Clearable;
import com.melroren.airklass.video.download.model.VideoKeyType;

public interface KlassPlayerView extends Clearable {

    void showLoginDialog(String errorId, boolean isFinish);

    void showSubtitleStatus(String lang, VideoKeyType type);

    void showLectureTitle(String title, VideoKeyType type);

    void playKlassVideo(String youtubeUrl, String videoId, boolean isSubtitleSeleced, String lang);

    void playPreview(String youtubeUrl, String videoId, boolean isSubtitleSeleced, String lang);

    boolean isPlaying();

    boolean isFullscreen();
}
