/*
 * Adds no members; each search view call the presenter makes is declared by SettingsView.
 */
package com.melroren.airklass.ui.search;

import com.melroren.airklass.ui.main.adapter.SettingsView;

public interface SearchView2 extends SettingsView {
}
