package com.melroren.airklass.ui.banner;

import com.melroren.airklass.base.Clearable;

/**
 * Banner requests plus an access-token check the view can query.
 */
public interface BannerPresenter extends Clearable {

    void requestBanner(int id);

    boolean hasAccessToken();
}
