/*
 * Button parsed from a response; message is transient, so it is not serialized, and stays null
 * until setMessage attaches it.
 */
package com.dordavel.channel.plugin.android.model.rest;

/**
 * One answer button of a message action or a support bot; key is sent back when it is clicked.
 */
public class ActionButton {

  private String key;
  private String text;
  private transient Message message;

  public String getKey() {
    return key;
  }

  public String getText() {
    return text;
  }

  /**
   * The message this button was shown with.
   */
  public Message getMessage() {
    return message;
  }

  public void setMessage(Message message) {
    this.message = message;
  }
}
