package com.dordavel.channel.plugin.android.model.rest;

/**
 * A chat event written as a message, e.g. action "close" when the chat was closed.
 */
public class Log {

  private String action;

  public String getAction() {
    return action;
  }

  public boolean isClose() {
    return "close".equals(action);
  }
}
