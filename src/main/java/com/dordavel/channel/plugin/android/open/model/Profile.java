package com.dordavel.channel.plugin.android.open.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's profile sent with boot: name, email, avatar, mobile number and any other property.
 * A value set to null clears the field on the server.
 */
public class Profile {

  private final Map<String, Object> values = new HashMap<>();

  private Profile() {
  }

  public static Profile create() {
    return new Profile();
  }

  public Profile setName(String name) {
    return setProperty("name", name);
  }

  public Profile setEmail(String email) {
    return setProperty("email", email);
  }

  public Profile setAvatarUrl(String avatarUrl) {
    return setProperty("avatarUrl", avatarUrl);
  }

  public Profile setMobileNumber(String mobileNumber) {
    return setProperty("mobileNumber", mobileNumber);
  }

  public Profile setProperty(String key, Object value) {
    values.put(key, value);
    return this;
  }

  public Map<String, Object> toMap() {
    return new HashMap<>(values);
  }
}
