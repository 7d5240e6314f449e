/*
 * Wraps a delivered Message as a chat list item, ordered by its creation time with the message id
 * as tie-breaker.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.rest.Message;

/**
 * A sent message of the chat: GUEST for the user's own, HOST for the channel's.
 */
public class ChatMessageItem implements MessageItem {

  private final Message message;

  public ChatMessageItem(Message message) {
    this.message = message;
  }

  public Message getMessage() {
    return message;
  }

  @Override
  public Long getPrimaryKey() {
    return message.getCreatedAt();
  }

  @Override
  public String getSecondaryKey() {
    return message.getId();
  }

  @Override
  public MessageType getType() {
    // Only a person type of exactly "user" yields GUEST; any other value, including null, yields
    // HOST.
    return "user".equals(message.getPersonType()) ? MessageType.GUEST : MessageType.HOST;
  }
}
