/*
 * Process-wide holder of a single message meant for a popup, made on first get(); clear resets
 * that state.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Message;

public class PopupStore {

  private static PopupStore instance;

  public static synchronized PopupStore get() {
    if (instance == null) {
      instance = new PopupStore();
    }
    return instance;
  }

  public final State<Message> popupMessage = new State<>();

  public void clear() {
    popupMessage.reset();
  }
}
