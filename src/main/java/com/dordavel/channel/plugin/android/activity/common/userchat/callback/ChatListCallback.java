/*
 * Keeps a chat list sorted for a RecyclerView adapter. Items are ordered by update time and then
 * by sub key, and those same two keys decide whether two items are the same item.
 */
package com.dordavel.channel.plugin.android.activity.common.userchat.callback;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;
import com.dordavel.channel.plugin.android.util.CompareUtils;

public class ChatListCallback extends SortedListAdapterCallback<ChatItem> {

  public ChatListCallback(RecyclerView.Adapter adapter) {
    super(adapter);
  }

  @Override
  public boolean areContentsTheSame(ChatItem prev, ChatItem next) {
    // Content equality also compares the alert count and the message state, so a changed unread
    // count redraws a row even when its time and key have not changed.
    return prev.getAlert() == next.getAlert()
        && areItemsTheSame(prev, next)
        && CompareUtils.isSame(prev.getState(), next.getState());
  }

  @Override
  public boolean areItemsTheSame(ChatItem prev, ChatItem next) {
    return CompareUtils.compare(prev.getUpdatedAt(), next.getUpdatedAt()) == 0
        && CompareUtils.compare(prev.getSubKey(), next.getSubKey()) == 0;
  }

  @Override
  public int compare(ChatItem a, ChatItem b) {
    // The arguments are swapped, so the order is the reverse of CompareUtils.compare. Ties are
    // broken by the sub key, also reversed.
    int updatedOrder = CompareUtils.compare(b.getUpdatedAt(), a.getUpdatedAt());
    return updatedOrder == 0 ? CompareUtils.compare(b.getSubKey(), a.getSubKey()) : updatedOrder;
  }
}
