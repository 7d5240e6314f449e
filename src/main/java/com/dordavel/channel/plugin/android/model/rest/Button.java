/*
 * Title and URL of a link button, listed through ChatItem.getLinkButtons.
 */
package com.dordavel.channel.plugin.android.model.rest;

/**
 * A link button shown under a message.
 */
public class Button {

  private String title;
  private String url;

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }
}
