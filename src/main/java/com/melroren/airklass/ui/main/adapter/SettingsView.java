package com.melroren.airklass.ui.main.adapter;

import com.melroren.airklass.data.klass.VerticalKlassDataDetail;

import java.util.List;

/**
 * Callbacks a class-list screen gets: end of data, offline, progress, a loaded page and paging.
 */
public interface SettingsView {
    void showEndOfDataView();
    void showNetworkNotView();
    void hideProgressBar();
    void showProgressBar();
    void addKlassList(List<VerticalKlassDataDetail> data);
    void addScrollListenerOfKlassCardList();
}
