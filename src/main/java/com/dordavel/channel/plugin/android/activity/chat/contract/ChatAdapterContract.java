/*
 * Operations the chat presenter calls on the chat list's data: insert-or-replace by item keys,
 * removal of one item or of a pending send by its request id, and recording the fetch state and
 * value of a profile bot answer.
 */
package com.dordavel.channel.plugin.android.activity.chat.contract;

import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem;
import com.dordavel.channel.plugin.android.enumerate.FetchState;

/**
 * What the chat presenter changes in the chat list.
 */
public interface ChatAdapterContract {

  interface Model {
    /**
     * Adds the item, or replaces the one with the same type and secondary key.
     */
    void upsertItem(MessageItem item);

    void removeItem(MessageItem item);

    /**
     * Removes the send item of the given request id, once its message has arrived.
     */
    void removeSendItem(String requestId);

    /**
     * State of the last answer of a profile bot message, with the value being sent.
     */
    void setProfileBotState(String messageId, FetchState state, Object value);
  }
}
