/*
 * Contract every chat list row fulfils so the list can order, deduplicate and choose a layout.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;

/**
 * One item of the chat list, sorted by primary key, then by secondary key.
 */
public interface MessageItem {
  Long getPrimaryKey();

  String getSecondaryKey();

  MessageType getType();
}
