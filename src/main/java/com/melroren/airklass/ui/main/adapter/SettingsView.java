package com.melroren.airklass.ui.main.adapter;

import com.melroren.airklass.data.klass.VerticalKlassDataDetail;

import java.util.List;

/**
 * Callbacks a settings screen gets for loading, empty, error, loaded and saved states.
 */
public interface SettingsView {
    void showLoading();
    void showEmpty();
    void hideLoading();
    void showError();
    void showSettings(List<VerticalKlassDataDetail> settings);
    void showSettingsSaved();
}
