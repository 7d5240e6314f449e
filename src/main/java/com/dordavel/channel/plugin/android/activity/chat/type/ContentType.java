/*
 * Payload kinds of a pending send: text, file or action.
 */
package com.dordavel.channel.plugin.android.activity.chat.type;

/**
 * What a send item carries.
 */
public enum ContentType {
  TEXT, FILE, ACTION
}
