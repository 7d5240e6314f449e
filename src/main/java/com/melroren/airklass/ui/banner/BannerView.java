/*
 * Screen callbacks receiving a fetched banner or the signal that fetching failed.
 */
package com.melroren.airklass.ui.banner;

import com.melroren.airklass.banner.model.BannerDataDetail;

public interface BannerView {

    void setBannerInfo(BannerDataDetail bannerDataDetail);
    void showFailedToGetBannerInfoView();

}
