package com.dordavel.channel.plugin.android.model.rest;

import java.util.List;

/**
 * Buttons a message offers for an answer; type names the action, e.g. "userChat.close".
 */
public class MessageAction {

  private String type;
  private List<ActionButton> buttons;

  public String getType() {
    return type;
  }

  public List<ActionButton> getButtons() {
    return buttons;
  }
}
