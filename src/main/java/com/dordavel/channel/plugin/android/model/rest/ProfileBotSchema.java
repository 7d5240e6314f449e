package com.dordavel.channel.plugin.android.model.rest;

/**
 * A user profile field the channel asks for; type is "string", "number", "date" or "boolean".
 */
public class ProfileBotSchema {

  private String key;
  private String type;
  private I18n nameI18n;

  public String getKey() {
    return key;
  }

  public String getType() {
    return type;
  }

  public I18n getNameI18n() {
    return nameI18n;
  }
}
