/*
 * View type that adds no members beyond those of SettingsView.
 */
package com.melroren.airklass.ui.main.navigation.category;

import com.melroren.airklass.ui.main.adapter.SettingsView;

public interface MenuView extends SettingsView {
}
