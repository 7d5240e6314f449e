/*
 * Process-wide store of profile field schemas keyed by field key, plus a focus request flag that
 * starts false. clear resets the flag and empties the schemas.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.rest.ProfileBotSchema;

public class ProfileBotStore {

  private static ProfileBotStore instance;

  public static synchronized ProfileBotStore get() {
    if (instance == null) {
      instance = new ProfileBotStore();
    }
    return instance;
  }

  public final State<Boolean> requestFocus = new State<>(false);
  /**
   * Schemas without a key are dropped on upsert, so they can never be found by ProfileBotSelector.
   */
  public final EntitiesState<ProfileBotSchema> schemas = new EntitiesState<>(ProfileBotSchema::getKey);

  public void clear() {
    requestFocus.reset();
    schemas.clear();
  }
}
