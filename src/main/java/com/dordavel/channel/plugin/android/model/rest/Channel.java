/*
 * The channel as received, shown in the lounge header with its name and avatar; the whiteLabel
 * field is exposed through isWhiteLabelFeature.
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;

public class Channel implements ProfileEntity {

  private String id;
  private String name;
  private String avatarUrl;
  /**
   * True when the channel hides the vendor watermark.
   */
  private boolean whiteLabel;

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getAvatarUrl() {
    return avatarUrl;
  }

  public boolean isWhiteLabelFeature() {
    return whiteLabel;
  }
}
