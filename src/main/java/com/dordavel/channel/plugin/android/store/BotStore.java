/*
 * Process-wide store of bots keyed by id and of the channel's default bot, made on first get().
 * clear empties both and notifies list observers.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Bot;

public class BotStore {

  private static BotStore instance;

  public static synchronized BotStore get() {
    if (instance == null) {
      instance = new BotStore();
    }
    return instance;
  }

  public final EntitiesState<Bot> bots = new EntitiesState<>(Bot::getId);
  public final State<Bot> defaultBot = new State<>();

  public void clear() {
    bots.clear();
    defaultBot.reset();
  }
}
