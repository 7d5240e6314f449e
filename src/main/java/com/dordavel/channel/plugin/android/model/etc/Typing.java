/*
 * Typing event for a chat; the constructor always sets chatType to "userChat", and createdAt is
 * transient, so serialization skips it.
 */
package com.dordavel.channel.plugin.android.model.etc;

/**
 * A typing event of one person in one chat; action is "start" or "stop".
 */
public class Typing {

  private String action;
  private String chatType;
  private String chatId;
  private String personType;
  private String personId;
  private transient long createdAt;

  public Typing(String action, String chatId) {
    this.action = action;
    this.chatType = "userChat";
    this.chatId = chatId;
  }

  /**
   * One entry per person.
   */
  public String getId() {
    // With person fields unset, as right after the constructor, the id reads "null:null".
    return personType + ":" + personId;
  }

  public String getAction() {
    return action;
  }

  public String getChatId() {
    return chatId;
  }

  public void setCreatedAt(long createdAt) {
    this.createdAt = createdAt;
  }
}
