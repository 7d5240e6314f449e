/*
 * Looks up a profile field schema by its key in ProfileBotStore; a null or unknown key gives null.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.model.rest.ProfileBotSchema;
import com.dordavel.channel.plugin.android.store.ProfileBotStore;

public class ProfileBotSelector {

  public static ProfileBotSchema getProfileBotSchemaByKey(String key) {
    return ProfileBotStore.get().schemas.get(key);
  }
}
