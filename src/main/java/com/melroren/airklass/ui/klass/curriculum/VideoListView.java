package com.melroren.airklass.ui.klass.curriculum;

import com.melroren.airklass.curriculum.model.VideoSection;

import java.util.List;

public interface VideoListView {

    /**
     * Log-in user, show log-in, log-out header
     */
    void showLoggedInView();

    /**
     * Receives the id of the first video in the first section of a non-empty list.
     */
    void showEntireRootView(String firstVideoId);

    void showLoggedOutView();

    /**
     * Show Error view
     * */
    void showNetworkNotView();

    void hideProgressBar();

    void showProgressBar();

    /**
     * Show default view because video list is empty
     */
    void showEmptyVideoListUI();

    /**
     * Show video list
     *
     * @param videoList sections to show
     */
    void showVideoList(List<VideoSection> videoList);

}
