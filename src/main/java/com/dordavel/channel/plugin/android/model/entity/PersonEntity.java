package com.dordavel.channel.plugin.android.model.entity;

/**
 * A person who writes in a chat on the channel's side (manager or bot).
 */
public interface PersonEntity extends ProfileEntity {
}
