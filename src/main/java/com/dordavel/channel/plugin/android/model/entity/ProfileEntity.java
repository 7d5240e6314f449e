/*
 * Adds the name and avatar URL that views show for an entity with an id.
 */
package com.dordavel.channel.plugin.android.model.entity;

/**
 * Something shown with a name and an avatar: the channel, a manager or a bot.
 */
public interface ProfileEntity extends Entity {
  String getName();

  String getAvatarUrl();
}
