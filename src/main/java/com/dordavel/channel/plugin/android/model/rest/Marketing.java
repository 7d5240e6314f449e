package com.dordavel.channel.plugin.android.model.rest;

/**
 * Marks a message sent by a marketing campaign; type and id name the campaign.
 */
public class Marketing {

  private String type;
  private String id;

  public String getType() {
    return type;
  }

  public String getId() {
    return id;
  }
}
