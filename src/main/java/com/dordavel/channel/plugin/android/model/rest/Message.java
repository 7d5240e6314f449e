/*
 * Holds one chat message as Gson parses it from a server answer, which carries it alone or in a
 * list. The getters return the parsed fields unchanged, so any field the answer leaves out is
 * null. The only derived values are the state check and the first file.
 */
package com.dordavel.channel.plugin.android.model.rest;

import java.util.List;

/**
 * One message of a chat. personType is "user" for the user's own messages, "manager" or "bot"
 * otherwise; state "removed" marks a deleted message.
 */
public class Message {

  private String id;
  private String chatId;
  private String personType;
  private String personId;
  private String requestId;
  private String plainText;
  /**
   * Boxed, so an answer without a creation time gives null rather than zero.
   */
  private Long createdAt;
  private String state;
  private List<File> files;
  private List<Button> buttons;
  private Log log;
  private List<ProfileBot> profileBot;
  private MessageAction action;
  private Marketing marketing;

  public String getId() {
    return id;
  }

  public String getChatId() {
    return chatId;
  }

  public String getPersonType() {
    return personType;
  }

  public String getPersonId() {
    return personId;
  }

  public String getRequestId() {
    return requestId;
  }

  public String getPlainText() {
    return plainText;
  }

  public Long getCreatedAt() {
    return createdAt;
  }

  public String getState() {
    return state;
  }

  public boolean isDeleted() {
    // The literal comes first, so a message with a null state reads as not deleted instead of
    // throwing.
    return "removed".equals(state);
  }

  public List<File> getFiles() {
    return files;
  }

  /**
   * The first file, or null without files.
   */
  public File getPrimaryFile() {
    // The null check comes before isEmpty, so a message with no files array and one with an empty
    // array both give null.
    return files != null && !files.isEmpty() ? files.get(0) : null;
  }

  public List<Button> getButtons() {
    return buttons;
  }

  public Log getLog() {
    return log;
  }

  public List<ProfileBot> getProfileBot() {
    return profileBot;
  }

  public MessageAction getAction() {
    return action;
  }

  public Marketing getMarketing() {
    return marketing;
  }
}
