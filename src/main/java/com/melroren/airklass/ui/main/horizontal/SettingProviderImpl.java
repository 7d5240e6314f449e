/*
 * Answers the auto-play question by delegating each call to the injected AutoPlaySettings, keeping
 * no state beyond that reference.
 */
package com.melroren.airklass.ui.main.horizontal;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.settings.repository.AutoPlaySettings;

import kotlin.jvm.internal.Intrinsics;

public final class SettingProviderImpl extends BaseKoinObject implements SettingProvider {
  private final AutoPlaySettings settingDataSource;

  @Override
  public boolean isAutoPlayMode() {
    return this.settingDataSource.isAutoPlayMode();
  }

  public SettingProviderImpl(AutoPlaySettings settingDataSource) {
    // A null source fails here with Kotlin's null-check exception, so isAutoPlayMode can call it
    // without a guard.
    Intrinsics.checkNotNullParameter(settingDataSource, "settingDataSource");
    this.settingDataSource = settingDataSource;
  }
}
