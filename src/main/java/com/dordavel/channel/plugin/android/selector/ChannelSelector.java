package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.store.ChannelStore;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChannelSelector {

  /**
   * Calls back on the main thread with the current channel and every later one; no call while no
   * channel is known.
   */
  public static Binder bindChannel(Action1<Channel> callback) {
    return new Binder(ChannelStore.get().channelState.observable()
        .filter(channel -> channel != null)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(callback));
  }
}
