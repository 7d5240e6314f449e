/*
 * A lazily created singleton that keeps chats, each chat's latest message and each chat's session.
 * messages and sessions use the chat id as their key, the same value userChats keys by id, so one
 * id finds a chat's entries in all three.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.UserChat;

public class UserChatStore {

  private static UserChatStore instance;

  public static synchronized UserChatStore get() {
    if (instance == null) {
      instance = new UserChatStore();
    }
    return instance;
  }

  public final EntitiesState<UserChat> userChats = new EntitiesState<>(UserChat::getId);
  /**
   * The latest message of each chat, keyed by chat id.
   */
  public final EntitiesState<Message> messages = new EntitiesState<>(Message::getChatId);
  /**
   * The user's session of each chat (unread count), keyed by chat id.
   */
  public final EntitiesState<Session> sessions = new EntitiesState<>(Session::getChatId);

  /**
   * Empties all three together, so no message or session is left behind for a chat that was
   * dropped.
   */
  public void clear() {
    userChats.clear();
    messages.clear();
    sessions.clear();
  }
}
