/*
 * Feeds chat items to a RecyclerView through a SortedList, whose order comes from
 * ChatListCallback, and shows at most the first three. updateChatItems replaces the whole list.
 * Each holder receives the click listener when it is created.
 */
package com.dordavel.channel.plugin.android.activity.lounge;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.dordavel.channel.plugin.android.activity.common.userchat.callback.ChatListCallback;
import com.dordavel.channel.plugin.android.activity.common.userchat.listener.OnChatClickListener;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;
import com.dordavel.channel.plugin.android.activity.common.userchat.viewholder.ChatHolder;
import com.dordavel.channel.plugin.android.activity.lounge.contract.LoungeAdapterContract;

import java.util.List;

public class LoungeAdapter extends RecyclerView.Adapter<ChatHolder> implements LoungeAdapterContract.View, LoungeAdapterContract.Model {
    private SortedList<ChatItem> items;

    private OnChatClickListener listener;

    public LoungeAdapter() {
        // The callback is given this adapter, so it can forward the SortedList's change events to
        // it.
        items = new SortedList<>(ChatItem.class, new ChatListCallback(this));
    }

    public void setListener(OnChatClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is read at creation time, so setListener must be called before holders are
        // built.
        return ChatHolder.newInstance(parent, listener);
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // Caps the visible rows at three: with five sorted items only positions 0 to 2 are bound;
        // with two items both show.
        return Math.min(items.size(), 3);
    }

    @Override
    public void updateChatItems(List<ChatItem> items) {
        // SortedList.replaceAll sorts the new list and reports changes as a diff against the old
        // contents rather than as a full reset.
        this.items.replaceAll(items);
    }
}
