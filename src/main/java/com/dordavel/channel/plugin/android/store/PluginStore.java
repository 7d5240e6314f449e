package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.model.rest.SupportBotEntry;

public class PluginStore {

  private static PluginStore instance;

  public static synchronized PluginStore get() {
    if (instance == null) {
      instance = new PluginStore();
    }
    return instance;
  }

  public final State<Plugin> pluginState = new State<>();
  /**
   * The support bot's opening step for a new chat, when the channel has one.
   */
  public final State<SupportBotEntry> supportBotEntry = new State<>();

  public void clear() {
    pluginState.reset();
    supportBotEntry.reset();
  }
}
