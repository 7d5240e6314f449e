/*
 * A lazily created singleton holding the current user as a State with a null default; clear()
 * resets it to null and notifies observers.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.User;

public class UserStore {

  private static UserStore instance;

  public static synchronized UserStore get() {
    if (instance == null) {
      instance = new UserStore();
    }
    return instance;
  }

  public final State<User> user = new State<>();

  public void clear() {
    user.reset();
  }
}
