/*
 * Reads the saved language code once, in the constructor, and writes it back on each change, so
 * the State and the preferences file stay in step. GlobalStore.application must be set before the
 * first get(), or getPreferences throws.
 */
package com.dordavel.channel.plugin.android.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordavel.channel.plugin.android.open.option.Language;

import java.util.Locale;

/**
 * Plugin settings kept in the plugin's own preferences; the language starts from the device
 * locale until the user picks one.
 */
public class SettingsStore {

  private static final String PREFERENCES = "ch_plugin_settings";
  private static final String KEY_LANGUAGE = "language";

  private static SettingsStore instance;

  public static synchronized SettingsStore get() {
    if (instance == null) {
      instance = new SettingsStore();
    }
    return instance;
  }

  public final State<Language> language;

  private SettingsStore() {
    // With no saved code the device language is used: "ja" gives JAPANESE, and an unlisted one
    // such as "fr" gives ENGLISH via fromCode.
    String code = getPreferences().getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    language = new State<>(Language.fromCode(code));
  }

  public void setLanguage(Language value) {
    // apply writes in the background, and the State is set right after, so observers see the new
    // language without waiting for the disk.
    getPreferences().edit().putString(KEY_LANGUAGE, value.toString()).apply();
    language.set(value);
  }

  private SharedPreferences getPreferences() {
    return GlobalStore.get().application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }
}
