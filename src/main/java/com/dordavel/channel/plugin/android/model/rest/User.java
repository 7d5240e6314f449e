package com.dordavel.channel.plugin.android.model.rest;

import java.util.Map;

/**
 * The user of the messenger; profile holds the profile fields by key (name, email, mobileNumber,
 * ...).
 */
public class User {

  private String id;
  private String memberId;
  private String language;
  private Map<String, Object> profile;

  public String getId() {
    return id;
  }

  public Map<String, Object> getProfile() {
    return profile;
  }
}
