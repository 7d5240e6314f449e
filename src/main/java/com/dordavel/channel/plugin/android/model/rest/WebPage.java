/*
 * A web page that a support bot entry links to: its address and title.
 */
package com.dordavel.channel.plugin.android.model.rest;

public class WebPage {

  private String url;
  private String title;

  public String getUrl() {
    return url;
  }

  public String getTitle() {
    return title;
  }
}
