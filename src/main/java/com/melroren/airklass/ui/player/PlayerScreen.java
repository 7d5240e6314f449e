package com.melroren.airklass.ui.player;

import com.melroren.airklass.curriculum.response.KlassDetail;
import com.melroren.airklass.video.download.model.VideoDataDetail;

/**
 * Screen contract for the player as its presenter drives it: the class, the video and the loading,
 * network and permission states.
 */
public interface PlayerScreen {

    void showProgress();

    void hideProgress();

    void showKlassDetails(KlassDetail klassDetails);

    void refreshKlassDetails(KlassDetail klassDetails);

    void showLoading();

    void hideLoading();

    void showKlassInfo(VideoDataDetail videoDataDetail);

    void onVideoDetailUpdated(VideoDataDetail videoDataDetail);

    void showNetworkError();

    void showPermissionDenied();

    void showNeedLoginDialog();
}
