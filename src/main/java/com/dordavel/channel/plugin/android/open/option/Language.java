package com.dordavel.channel.plugin.android.open.option;

/**
 * Languages of the messenger; toString() gives the language code.
 */
public enum Language {
  KOREAN("ko"), JAPANESE("ja"), ENGLISH("en");

  private final String code;

  Language(String code) {
    this.code = code;
  }

  /**
   * An unknown code gives ENGLISH.
   */
  public static Language fromCode(String code) {
    for (Language language : values()) {
      if (language.code.equals(code)) {
        return language;
      }
    }
    return ENGLISH;
  }

  @Override
  public String toString() {
    return code;
  }
}
