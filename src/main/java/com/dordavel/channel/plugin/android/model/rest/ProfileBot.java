package com.dordavel.channel.plugin.android.model.rest;

/**
 * One question a profile bot message asks; value is the user's answer, null while unanswered.
 */
public class ProfileBot {

  private String key;
  private String type;
  private I18n nameI18n;
  private Object value;

  public String getKey() {
    return key;
  }

  public String getType() {
    return type;
  }

  public I18n getNameI18n() {
    return nameI18n;
  }

  public Object getValue() {
    return value;
  }
}
