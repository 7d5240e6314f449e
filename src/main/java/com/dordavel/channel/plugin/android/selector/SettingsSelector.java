package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.SettingsStore;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SettingsSelector {

  /**
   * Calls back on the main thread with the current language and every change.
   */
  public static Binder bindLanguage(Action1<Language> callback) {
    return new Binder(SettingsStore.get().language.observable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(callback));
  }
}
