/*
 * Stores the auto-play flag in SharedPreferences under "is_auto_play_mode"; apply() updates memory
 * at once and writes to disk in the background.
 */
package com.melroren.airklass.settings.repository;

import android.content.SharedPreferences;

class SharedPreferencesAutoPlaySettings(defaultSharedPreferences: SharedPreferences):
    AutoPlaySettings {

    private val preferences = defaultSharedPreferences

    override fun setAutoPlayMode(status: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean("is_auto_play_mode", status)
        editor.apply()
    }

    override fun isAutoPlayMode(): Boolean {
        // Defaults to true when the flag was never saved.
        return preferences.getBoolean("is_auto_play_mode", true)
    }
}
