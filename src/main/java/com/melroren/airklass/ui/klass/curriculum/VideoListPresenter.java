/*
 * Presenter contract for the video list: read and write auto-play, refresh login state, load a
 * class's videos, and clear through Clearable.
 */
package com.melroren.airklass.ui.klass.curriculum;

import com.melroren.airklass.base.Clearable;

public interface VideoListPresenter extends Clearable {

    void setAutoPlay(boolean play);

    void refresh();

    boolean isAutoPlay();

    void loadVideoList(String klassId);

}
