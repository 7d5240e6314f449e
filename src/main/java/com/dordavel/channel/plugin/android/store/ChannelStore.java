/*
 * Process-wide holder of the current channel, made on first get(); clear resets its State, which
 * ChannelSelector observes.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Channel;

public class ChannelStore {

  private static ChannelStore instance;

  public static synchronized ChannelStore get() {
    if (instance == null) {
      instance = new ChannelStore();
    }
    return instance;
  }

  public final State<Channel> channelState = new State<>();

  public void clear() {
    channelState.reset();
  }
}
