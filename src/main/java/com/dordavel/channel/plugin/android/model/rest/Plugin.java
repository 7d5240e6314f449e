package com.dordavel.channel.plugin.android.model.rest;

import android.graphics.Color;

/**
 * The messenger's look set by the channel: colors as "#rrggbb", text color "black" or "white".
 */
public class Plugin {

  private String color;
  private String gradientColor;
  private String textColor;
  /**
   * Greeting shown at the top of a new chat.
   */
  private I18n welcomeI18n;

  public int getBackgroundColor() {
    return Color.parseColor(color);
  }

  public int getGradientColor() {
    return Color.parseColor(gradientColor);
  }

  public I18n getWelcomeI18n() {
    return welcomeI18n;
  }

  public int getTextColor() {
    return "black".equals(textColor) ? Color.BLACK : Color.WHITE;
  }
}
