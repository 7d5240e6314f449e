/*
 * Reports the flag by reading the auto-play mode from the given AutoPlaySettings on every call, so
 * the value is not cached here.
 */
package com.melroren.airklass.ui.main.adapter;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.settings.repository.AutoPlaySettings;

public final class SettingsFlagImpl extends BaseKoinObject implements SettingsFlag {
    private final AutoPlaySettings settingDataSource;

    public SettingsFlagImpl(AutoPlaySettings settingDataSource) {
        super();
        this.settingDataSource = settingDataSource;
    }

    @Override
    public boolean getFlag() {
        return settingDataSource.isAutoPlayMode();
    }
}
