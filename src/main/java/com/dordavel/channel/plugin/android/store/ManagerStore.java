/*
 * Process-wide store of managers keyed by id, made on first get(); RestClient fills it from
 * answers, and clear empties it and notifies observers.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.Manager;

public class ManagerStore {

  private static ManagerStore instance;

  public static synchronized ManagerStore get() {
    if (instance == null) {
      instance = new ManagerStore();
    }
    return instance;
  }

  public final EntitiesState<Manager> managers = new EntitiesState<>(Manager::getId);

  public void clear() {
    managers.clear();
  }
}
