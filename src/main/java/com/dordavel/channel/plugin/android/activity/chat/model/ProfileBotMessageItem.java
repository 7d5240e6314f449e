/*
 * Wraps a Message as a PROFILE_BOT chat item that exposes the message's id, chat id and profile
 * bot entries.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.ProfileBot;

import java.util.ArrayList;
import java.util.List;

public class ProfileBotMessageItem implements MessageItem {

  private Message message;

  public ProfileBotMessageItem(Message message) {
    this.message = message;
  }

  @Override
  public Long getPrimaryKey() {
    // One more than the message's createdAt, so the key differs from one equal to the message's
    // own time: a createdAt of 1000 gives 1001.
    return this.message.getCreatedAt() + 1;
  }

  @Override
  public MessageType getType() {
    return MessageType.PROFILE_BOT;
  }

  @Override
  public String getSecondaryKey() {
    // Every instance returns the same secondary key, the enum name.
    return MessageType.PROFILE_BOT.name();
  }

  public String getMessageId() {
    return this.message != null ? this.message.getId() : null;
  }

  public String getUserChatId() {
    return this.message != null ? this.message.getChatId() : null;
  }

  public List<ProfileBot> getProfileBots() {
    if (this.message != null && this.message.getProfileBot() != null) {
      return this.message.getProfileBot();
    }
    // A missing message or list yields a new empty list rather than null.
    return new ArrayList<>();
  }

}
