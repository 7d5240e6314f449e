/*
 * Callback a chat list adapter uses to report taps and long presses on a row.
 */
package com.dordavel.channel.plugin.android.activity.common.userchat.listener;

import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;

public interface OnChatClickListener {
  void onChatItemClick(ChatItem chatItem);

  void onChatItemLongClick(ChatItem chatItem);
}
