/*
 * Declares a clearable source that reports whether auto-play mode is on.
 */
package com.melroren.airklass.ui.main.horizontal;

import com.melroren.airklass.base.Clearable;

public interface SettingProvider extends Clearable {
  boolean isAutoPlayMode();
}
