/*
 * Each constant carries the string key its label is looked up by; getTextKey returns it unchanged.
 */
package com.dordavel.channel.plugin.android.enumerate;

/**
 * Buttons a ChannelDialog can show, each with its localized label key.
 */
public enum ButtonType {
  OK("ch.button_confirm"), CANCEL("ch.button_cancel");

  private final String textKey;

  ButtonType(String textKey) {
    this.textKey = textKey;
  }

  public String getTextKey() {
    return textKey;
  }
}
