/*
 * The two shorter overloads fill in the application context from GlobalStore and the language from
 * SettingsStore. The three-argument form then finds the resource id and reads it in that language.
 */
package com.dordavel.channel.plugin.android.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;

import java.util.Locale;

/**
 * Localized texts by key: the key "ch.settings.save" is the string resource ch_settings_save,
 * read in the plugin's language setting or in the language given.
 */
public class ResUtils {

  public static String getString(String key) {
    return getString(GlobalStore.get().application, key);
  }

  public static String getString(Context context, String key) {
    return getString(context, SettingsStore.get().language.get(), key);
  }

  /**
   * Null when no string exists for the key.
   */
  public static String getString(Context context, Language language, String key) {
    // Dots become underscores because resource names cannot contain dots. getIdentifier returns 0
    // when nothing in this package matches.
    int id = context.getResources().getIdentifier(key.replace('.', '_'), "string", context.getPackageName());
    if (id == 0) {
      return null;
    }
    // The configuration is copied so the context's own locale stays untouched. A context created
    // for the chosen locale then resolves the same id in that language.
    Configuration configuration = new Configuration(context.getResources().getConfiguration());
    configuration.setLocale(new Locale(language.toString()));
    return context.createConfigurationContext(configuration).getResources().getString(id);
  }

  public static int getColor(int colorRes) {
    return ContextCompat.getColor(GlobalStore.get().application, colorRes);
  }
}
