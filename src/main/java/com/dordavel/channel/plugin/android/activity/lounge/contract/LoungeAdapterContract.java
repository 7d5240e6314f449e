/*
 * Lets the lounge hand its rebuilt chat rows to the list adapter as one whole list.
 */
package com.dordavel.channel.plugin.android.activity.lounge.contract;

import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;

import java.util.List;

public interface LoungeAdapterContract {

  interface View {
  }

  interface Model {
    void updateChatItems(List<ChatItem> items);
  }
}
