/*
 * Declares the chat screen's contract as two nested interfaces. View extends BaseView with scroll
 * queries, input control and callbacks for fetch state, new-message alerts, chat state and welcome
 * state. Presenter extends BaseAdapterPresenter over ChatAdapterContract.Model and takes the
 * user's actions: paging back, sending text, resending, uploading photos, cancelling or removing
 * sends, deleting messages, action-button clicks, profile updates and support bot creation. The
 * implementations are outside this contract.
 */
package com.dordavel.channel.plugin.android.activity.chat.contract;

import com.dordavel.channel.plugin.android.activity.chat.model.ProfileBotMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendFileItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem;
import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.contract.BaseAdapterPresenter;
import com.dordavel.channel.plugin.android.contract.BaseView;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.ActionButton;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.model.source.photopicker.PhotoItem;

import java.util.List;

public interface ChatContract {

  interface View extends BaseView {
    boolean isScrollable();
    boolean isScrollOnBottom();
    void scrollToBottom();

    void setTextInput(String input);

    void setInputDim(boolean isDim);


    void onFetchStateChange(FetchState state);

    void showNewMessageAlert(ProfileEntity entity);

    /**
     * The view gets the chat and message together with three flags: whether the message is the
     * user's own, whether a bot is holding the chat, and whether replying is enabled.
     */
    void onChatStateChange(UserChat chat, Message message,
                           boolean isMine, boolean isHoldOnBot, boolean enableReply);

    void onWelcomeStateChange(ChatContentType type, boolean isFirstCommand);

  }

  interface Presenter extends BaseAdapterPresenter<ChatAdapterContract.Model> {
    void fetchBackwardMessages();
    void sendText(String message);
    void resend(SendItem item);
    void uploadFiles(List<PhotoItem> items);

    void cancelSendingFile(SendFileItem item);

    void removeFailedItem(SendItem item);

    void deleteMessage(String chatId, String messageId);
    void onActionClick(String type, ActionButton actionButton);


    /**
     * Takes the profile bot item being answered, an options string and a key of any type.
     */
    void updateProfile(ProfileBotMessageItem item, String options, Object key);

    void onCreateSupportBotClick();
  }

}
