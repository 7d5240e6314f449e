/*
 * Display commands a presenter calls on the fragment to switch between loading, reload, empty and
 * list states.
 */
package com.melroren.airklass.ui.klass.announcement;

import com.melroren.airklass.announcement.model.KlassAnnouncementResponse;

import java.util.List;

public interface AnnouncementView {

    void awaitLayout();

    void showReloadView();

    void showList();

    void showLoading();

    void showEmptyView();

    void showAnnouncements(List<KlassAnnouncementResponse.AnnouncementDetail> announcements);

    void showPaging(int dataCount, int maxPage);

}
