package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store.PluginStore;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PluginSelector {

  /**
   * Calls back on the main thread with the current plugin (null before boot) and every change.
   */
  public static Binder bindPlugin(Action1<Plugin> callback) {
    return new Binder(PluginStore.get().pluginState.observable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(callback));
  }
}
