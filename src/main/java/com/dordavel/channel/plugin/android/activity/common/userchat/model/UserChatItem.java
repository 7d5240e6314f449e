/*
 * Wraps a user chat, its latest message, its session and a profile as a chat-list item, and any of
 * the four may be null. Each getter falls back to 0, false, null or a new empty list when its
 * source is missing, so list code can read any item without checking its parts.
 */
package com.dordavel.channel.plugin.android.activity.common.userchat.model;

import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.Button;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.MessageAction;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.store.ChannelStore;

import com.annimon.stream.Optional;

import java.util.ArrayList;
import java.util.List;

public class UserChatItem implements ChatItem {
  private UserChat userChat;
  private Message message;
  private Session session;
  private ProfileEntity profileEntity;

  public UserChatItem(UserChat userChat, Message message, Session session, ProfileEntity profileEntity) {
    this.userChat = userChat;
    this.message = message;
    this.session = session;
    this.profileEntity = profileEntity;
  }

  @Override
  public int getAlert() {
    // The unread count comes from the session. A missing session or a null alert gives 0.
    return (this.session != null && this.session.getAlert() != null) ? this.session.getAlert() : 0;
  }

  @Override
  public List<File> getFiles() {
    // A null message and a null file list both give a new empty list, so callers can test the size
    // directly.
    return Optional.ofNullable(this.message).map(Message::getFiles).orElse(new ArrayList<File>());
  }

  @Override
  public String getId() {
    return (this.userChat != null) ? this.userChat.getId() : null;
  }

  @Override
  public List<Button> getLinkButtons() {
    return Optional.ofNullable(this.message).map(Message::getButtons).orElse(new ArrayList<Button>());
  }

  @Override
  public String getPlainText() {
    // Empty text is turned into null, so callers only need a null check to tell that there is no
    // text.
    return Optional.ofNullable(this.message)
        .map(Message::getPlainText)
        .filter(t -> !t.isEmpty())
        .orElse(null);
  }

  @Override
  public ProfileEntity getProfile() {
    // When there is no profile, the current channel state from the store is used instead.
    return this.profileEntity != null ? this.profileEntity : ChannelStore.get().channelState.get();
  }

  @Override
  public String getState() {
    return Optional.ofNullable(this.message).map(Message::getState).orElse(null);
  }

  @Override
  public String getSubKey() {
    // The sub key is the chat id, so items with equal update times still sort and match by chat.
    return (this.userChat != null) ? this.userChat.getId() : null;
  }

  @Override
  public ChatContentType getType() {
    return ChatContentType.USER_CHAT;
  }

  @Override
  public Long getUpdatedAt() {
    // A closed chat reports its closing time. For example, a closed chat with updatedAt 500 and
    // closedAt 400 returns 400. If closedAt is null, updatedAt is used instead.
    if (this.userChat != null) {
      if (this.userChat.isStateClosed() && this.userChat.getClosedAt() != null) {
        return this.userChat.getClosedAt();
      } else if (this.userChat.getUpdatedAt() != null) {
        return this.userChat.getUpdatedAt();
      }
    }
    return null;
  }

  @Override
  public boolean hasReview() {
    return Optional.ofNullable(this.userChat).map(o -> o.getReview() != null).orElse(false);
  }

  @Override
  public boolean isClosed() {
    return Optional.ofNullable(this.userChat).map(UserChat::isStateClosed).orElse(false);
  }

  @Override
  public boolean isDelete() {
    return Optional.ofNullable(this.message).map(Message::isDeleted).orElse(false);
  }

  @Override
  public boolean requestReview() {
    // True only when the message's action type is "userChat.close". A null anywhere along the
    // chain gives false.
    return Optional.ofNullable(this.message)
        .map(Message::getAction)
        .map(MessageAction::getType)
        .map("userChat.close"::equals)
        .orElse(false);
  }
}
