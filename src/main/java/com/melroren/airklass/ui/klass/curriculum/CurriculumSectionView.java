/*
 * Contract for a section view: show its title and duration, update a video's progress percent, and
 * return VideoListFragment.NextVideoInfo for a video id.
 */
package com.melroren.airklass.ui.klass.curriculum;

public interface CurriculumSectionView {

    void showSectionTitle(String title);

    void showSectionDuration(String duration);

    void updateVideoPercent(long percent, String videoId);

    VideoListFragment.NextVideoInfo getSectionState(String videoId);
}
