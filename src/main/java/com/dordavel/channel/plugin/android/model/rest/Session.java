package com.dordavel.channel.plugin.android.model.rest;

/**
 * The user's read state in one chat; alert is the unread count.
 */
public class Session {

  private String id;
  private String chatId;
  private Integer alert;

  public String getId() {
    return id;
  }

  public String getChatId() {
    return chatId;
  }

  public Integer getAlert() {
    return alert;
  }
}
