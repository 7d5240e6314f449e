/*
 * A pending send of an action button click, with its action type, the button and optional text. It
 * is always flagged to show a temporary message.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.ContentType;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.rest.ActionButton;
import com.dordavel.channel.plugin.android.model.rest.Message;

public class SendActionItem extends SendItem {

  private String actionType;
  private ActionButton actionButton;
  private String text;

  public SendActionItem(String uuid, String actionType,
                        ActionButton actionButton) {
    // The text defaults to null when none is given.
    this(uuid, actionType, actionButton, null);
  }

  public SendActionItem(String uuid, String actionType,
                        ActionButton actionButton, String text) {
    super(uuid);
    this.actionType = actionType;
    this.actionButton = actionButton;
    this.text = text;
  }

  @Override
  public Long getPrimaryKey() {
    // The creation time inherited from SendItem is scaled by ten: a createdAt of 1500 gives 15000.
    return createdAt * 10;
  }

  @Override
  public ContentType getContentType() {
    return ContentType.ACTION;
  }

  @Override
  public MessageType getType() {
    return MessageType.SENDING_ACTION;
  }

  @Override
  public boolean shouldShowTempMessage() {
    return true;
  }

  public String getActionType() {
    return actionType;
  }

  public ActionButton getActionButton() {
    return actionButton;
  }

  public String getText() {
    return text;
  }

  /**
   * Attaches the reply message to the button, and only when a button is present.
   */
  public void updateMessageOnActionInput(Message reply) {
    // getContentType always returns ACTION here, so only the button check decides.
    if (getContentType() == ContentType.ACTION) {
      if (actionButton != null) {
        actionButton.setMessage(reply);
      }
    }
  }
}
