package com.melroren.airklass.ui.player;

import com.melroren.airklass.curriculum.response.KlassDetail;
import com.melroren.airklass.video.download.model.VideoDataDetail;

/**
 * Screen contract for the player: loading state, playlist, klass info, video and subtitles, and
 * lifecycle hooks.
 */
public interface PlayerScreen {

    void goBack();

    void hideLoading();

    void showLoading();

    void showPlaylist(VideoDataDetail videoDataDetail);

    void showKlassInfo(VideoDataDetail videoDataDetail);

    void showPauseMenu();

    void showVideo(KlassDetail lectureVideo);

    void showSubtitles(KlassDetail lectureVideo);

    void onPause2();

    void onStop2();

    void onResume2();

    void onReplay();
}
