/*
 * Row kinds of the chat list; the SENDING variants mark items not yet delivered.
 */
package com.dordavel.channel.plugin.android.activity.chat.type;

/**
 * Kinds of items in the chat list; each has its own row layout.
 */
public enum MessageType {
  HOST, GUEST, LOG, PROFILE_BOT, WELCOME, SUPPORT_BOT, SENDING, SENDING_ACTION, SENDING_FILE
}
