/*
 * Callbacks for the favorites screen, all inherited from SettingsView.
 */
package com.melroren.airklass.ui.main.navigation.favorite;

import com.melroren.airklass.ui.main.adapter.SettingsView;

public interface FavoriteKlassView extends SettingsView {

}
