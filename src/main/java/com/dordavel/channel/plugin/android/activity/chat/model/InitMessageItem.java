/*
 * A base for message items that are created locally. Each item records the current time and the
 * default bot when it is constructed, and its creation time serves as its primary key.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.model.entity.PersonEntity;
import com.dordavel.channel.plugin.android.selector.BotSelector;
import com.dordavel.channel.plugin.android.util.TimeUtils;

public abstract class InitMessageItem implements MessageItem {

  /**
   * Captured once when the object is built, so two items built in the same time unit get equal
   * primary keys.
   */
  private long createdAt = TimeUtils.getCurrentTime();

  private PersonEntity defaultBot = BotSelector.getDefaultBot();

  /**
   * The package-private constructor limits subclasses to this package.
   */
  InitMessageItem() {
  }

  @Override
  public Long getPrimaryKey() {
    return createdAt;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public PersonEntity getDefaultBot() {
    return defaultBot;
  }
}
