/*
 * A pending plain-text send, listed as a SENDING row under its request id until the real message
 * arrives and removeSendItem drops it.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.ContentType;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;

public class SendTextItem extends SendItem {

  private final String text;

  public SendTextItem(String requestId, String text) {
    super(requestId);
    this.text = text;
  }

  public String getText() {
    return text;
  }

  @Override
  public ContentType getContentType() {
    return ContentType.TEXT;
  }

  @Override
  public MessageType getType() {
    return MessageType.SENDING;
  }

  /**
   * Always shown as a temporary message while sending.
   */
  @Override
  public boolean shouldShowTempMessage() {
    return true;
  }
}
