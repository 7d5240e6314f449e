package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.SettingsStore;

/**
 * A text in the messenger's languages; get() gives the one of the language setting, else the
 * English one.
 */
public class I18n {

  private String ko;
  private String ja;
  private String en;

  public String get() {
    Language language = SettingsStore.get().language.get();
    String text = language == Language.KOREAN ? ko : language == Language.JAPANESE ? ja : en;
    return text != null ? text : en;
  }
}
