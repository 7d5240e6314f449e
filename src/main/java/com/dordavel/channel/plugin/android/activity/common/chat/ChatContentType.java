/*
 * Content kind tag for chat rows and chat screens, read through ChatItem.getType.
 */
package com.dordavel.channel.plugin.android.activity.common.chat;

/**
 * What a chat list row or a chat screen holds.
 */
public enum ChatContentType {
  USER_CHAT, NONE
}
