/*
 * Maps the JSON body of any server answer field by field, using the Gson from ParseUtils; a field
 * absent from an answer stays null. RestClient.execute parses each successful answer into this
 * type, upserts its managers and bots, then hands it to the subscriber. For a failed answer only
 * error is read, to build the exception message.
 */
package com.dordavel.channel.plugin.android.network;

import com.dordavel.channel.plugin.android.model.rest.Bot;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.model.rest.ProfileBotSchema;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.SupportBotEntry;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.model.rest.UserChat;

import java.util.List;

/**
 * Body of every answer of the chat server; each call fills the fields it is about.
 */
public class RestResponse {

  /**
   * The server's text for a failed call.
   */
  private String error;
  /**
   * The session token that a boot answer carries; GlobalStore.jwt holds the value that newRequest
   * sends as x-session.
   */
  private String sessionJwt;
  private User user;
  private Channel channel;
  private Plugin plugin;
  private Bot bot;
  private SupportBotEntry supportBotEntry;
  private List<ProfileBotSchema> profileBotSchemas;
  /**
   * The single chat of a call about one chat; userChats holds the list from a listing call.
   */
  private UserChat userChat;
  private List<UserChat> userChats;
  /**
   * Read state of one chat; sessions gives the states of several chats at once.
   */
  private Session session;
  private List<Session> sessions;
  private Message message;
  /**
   * A page of messages; next tells whether an older page follows.
   */
  private List<Message> messages;
  /**
   * RestClient.execute upserts these into ManagerStore before the caller gets the answer, so they
   * can then be looked up there by id.
   */
  private List<Manager> managers;
  /**
   * Upserted into BotStore in the same way as managers, before the answer reaches the caller.
   */
  private List<Bot> bots;
  private List<Country> countries;
  /**
   * Cursor for the next older page of messages; null when there is none.
   */
  private String next;

  public String getError() {
    return error;
  }

  public String getSessionJwt() {
    return sessionJwt;
  }

  public User getUser() {
    return user;
  }

  public Channel getChannel() {
    return channel;
  }

  public Plugin getPlugin() {
    return plugin;
  }

  public Bot getBot() {
    return bot;
  }

  public SupportBotEntry getSupportBotEntry() {
    return supportBotEntry;
  }

  public List<ProfileBotSchema> getProfileBotSchemas() {
    return profileBotSchemas;
  }

  public UserChat getUserChat() {
    return userChat;
  }

  public List<UserChat> getUserChats() {
    return userChats;
  }

  public Session getSession() {
    return session;
  }

  public List<Session> getSessions() {
    return sessions;
  }

  public Message getMessage() {
    return message;
  }

  public List<Message> getMessages() {
    return messages;
  }

  public List<Manager> getManagers() {
    return managers;
  }

  public List<Bot> getBots() {
    return bots;
  }

  public List<Country> getCountries() {
    return countries;
  }

  /**
   * Null means the page in messages is the oldest one.
   */
  public String getNext() {
    return next;
  }
}
