/*
 * Interface for a clearable object that reports a single boolean flag.
 */
package com.melroren.airklass.ui.main.adapter;

import com.melroren.airklass.base.Clearable;

public interface SettingsFlag extends Clearable {
    boolean getFlag();

}
