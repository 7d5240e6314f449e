package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.model.entity.PersonEntity;
import com.dordavel.channel.plugin.android.store.BotStore;

public class BotSelector {

  /**
   * The channel's default bot from the boot answer, or null before boot.
   */
  public static PersonEntity getDefaultBot() {
    return BotStore.get().defaultBot.get();
  }
}
