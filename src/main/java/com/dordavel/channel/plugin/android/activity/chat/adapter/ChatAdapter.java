/*
 * Shows chat items in a RecyclerView backed by a SortedList ordered by primary key, then type,
 * then secondary key. It also serves as the presenter's adapter model: upsertItem replaces an item
 * with the same type and secondary key or inserts it, and removals and profile bot state changes
 * notify only the rows affected. Binding picks one of four layouts by item type. These cover
 * messages with avatar, answer and link buttons and a file row; log lines; sending rows that hand
 * taps to a callback; and profile bot questions with an input view that reports answers to the
 * presenter. Each profile bot row's loading state and entered value live in two maps keyed by
 * message id, so they survive rebinding and recycling.
 */
package com.dordavel.channel.plugin.android.activity.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.contract.ChatAdapterContract;
import com.dordavel.channel.plugin.android.activity.chat.contract.ChatContract;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.LogMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.ProfileBotMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendActionItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendFileItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendTextItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SupportBotMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.WelcomeMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.activity.chat.view.profilebot.BaseProfileBotInputView;
import com.dordavel.channel.plugin.android.activity.chat.view.profilebot.ProfileBotInputMobileNumberView;
import com.dordavel.channel.plugin.android.activity.chat.view.profilebot.ProfileBotInputNumberView;
import com.dordavel.channel.plugin.android.activity.chat.view.profilebot.ProfileBotInputStringView;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.ActionButton;
import com.dordavel.channel.plugin.android.model.rest.Block;
import com.dordavel.channel.plugin.android.model.rest.Button;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.ProfileBot;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.util.CompareUtils;
import com.dordavel.channel.plugin.android.util.IntentUtils;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.TimeUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import com.dordavel.channel.plugin.android.view.textview.FileRowTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * The chat list: messages, logs, profile bot questions, the opening items and what is being sent,
 * sorted by time.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageHolder> implements ChatAdapterContract.Model {

  /**
   * The presenter compares against this to send a support bot click on a new chat to support bot
   * chat creation.
   */
  public static final String ACTION_TYPE_SUPPORT_BOT = "supportBot";

  /**
   * View types for getItemViewType; onCreateViewHolder maps each to a layout.
   */
  private static final int VIEW_HOST = 0;
  private static final int VIEW_GUEST = 1;
  private static final int VIEW_LOG = 2;
  private static final int VIEW_PROFILE_BOT = 3;

  private final SortedList<MessageItem> items;
  private final ChatContract.Presenter presenter;
  private final Action1<SendItem> onSendItemClick;
  /**
   * Keyed by message id; a missing state is bound as COMPLETE, with a null value.
   */
  private final Map<String, FetchState> profileBotStates = new HashMap<>();
  private final Map<String, Object> profileBotValues = new HashMap<>();

  public ChatAdapter(ChatContract.Presenter presenter, Action1<SendItem> onSendItemClick) {
    this.presenter = presenter;
    this.onSendItemClick = onSendItemClick;
    // SortedListAdapterCallback forwards the list's inserts, removals, moves and changes to this
    // adapter's notify methods.
    this.items = new SortedList<>(MessageItem.class, new SortedListAdapterCallback<MessageItem>(this) {
      @Override
      public int compare(MessageItem a, MessageItem b) {
        // Items with equal primary keys are grouped by the order of their type enum, then ordered
        // by secondary key.
        int order = CompareUtils.compare(a.getPrimaryKey(), b.getPrimaryKey());
        if (order == 0) order = a.getType().compareTo(b.getType());
        return order != 0 ? order : CompareUtils.compare(a.getSecondaryKey(), b.getSecondaryKey());
      }

      @Override
      public boolean areContentsTheSame(MessageItem oldItem, MessageItem newItem) {
        // Always false, so every update notifies a change and the row rebinds, even when the same
        // object, such as a send item whose failed flag flipped, is passed again.
        return false;
      }

      @Override
      public boolean areItemsTheSame(MessageItem a, MessageItem b) {
        // Identity is type plus secondary key, the same rule upsertItem uses.
        return a.getType() == b.getType() && CompareUtils.isSame(a.getSecondaryKey(), b.getSecondaryKey());
      }
    });
  }

  @Override
  public void upsertItem(MessageItem item) {
    // A linear scan by identity, because SortedList only finds an existing item that also compares
    // equal. An item whose primary key changed would otherwise be added twice. updateItemAt moves
    // the item if its sorted place changed.
    for (int i = 0; i < items.size(); i++) {
      MessageItem old = items.get(i);
      if (old.getType() == item.getType() && CompareUtils.isSame(old.getSecondaryKey(), item.getSecondaryKey())) {
        items.updateItemAt(i, item);
        return;
      }
    }
    items.add(item);
  }

  @Override
  public void removeItem(MessageItem item) {
    // SortedList locates the item through compare; if it is not found, nothing changes.
    items.remove(item);
  }

  @Override
  public void removeSendItem(String requestId) {
    // Runs backwards so removals do not shift indices still to be visited; every send item with
    // the request id is removed.
    for (int i = items.size() - 1; i >= 0; i--) {
      if (items.get(i) instanceof SendItem && CompareUtils.isSame(((SendItem) items.get(i)).getRequestId(), requestId)) {
        items.removeItemAt(i);
      }
    }
  }

  @Override
  public void setProfileBotState(String messageId, FetchState state, Object value) {
    // Stored before notifying so the rebind reads the new state and value.
    profileBotStates.put(messageId, state);
    profileBotValues.put(messageId, value);
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i) instanceof ProfileBotMessageItem
          && CompareUtils.isSame(((ProfileBotMessageItem) items.get(i)).getMessageId(), messageId)) {
        notifyItemChanged(i);
      }
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // All outgoing items share the guest layout; HOST, WELCOME and SUPPORT_BOT fall to the host
    // layout.
    switch (items.get(position).getType()) {
      case GUEST:
      case SENDING:
      case SENDING_ACTION:
      case SENDING_FILE:
        return VIEW_GUEST;
      case LOG:
        return VIEW_LOG;
      case PROFILE_BOT:
        return VIEW_PROFILE_BOT;
      default:
        return VIEW_HOST;
    }
  }

  @Override
  public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    int layout = viewType == VIEW_GUEST ? R.layout.ch_plugin_item_message_guest
        : viewType == VIEW_LOG ? R.layout.ch_plugin_item_message_log
        : viewType == VIEW_PROFILE_BOT ? R.layout.ch_plugin_item_message_profile_bot
        : R.layout.ch_plugin_item_message_host;
    return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
  }

  @Override
  public void onViewRecycled(MessageHolder holder) {
    // Only profile bot rows with an open question set inputView.
    if (holder.inputView != null) {
      holder.inputView.onRecycled();
    }
  }

  @Override
  public void onBindViewHolder(MessageHolder holder, int position) {
    MessageItem item = items.get(position);
    // Holders are reused, so old listeners are cleared and only the branches that need them set
    // new ones.
    holder.itemView.setOnClickListener(null);
    holder.itemView.setOnLongClickListener(null);
    switch (item.getType()) {
      case HOST:
      case GUEST:
        bindMessage(holder, ((ChatMessageItem) item).getMessage());
        break;
      case LOG:
        LogMessageItem log = (LogMessageItem) item;
        // A close log shows the localized close text, any other log its raw action, followed by
        // two spaces and the created time.
        holder.textMessage.setText(String.format("%s  %s",
            log.isCloseLog() ? ResUtils.getString("ch.log.close") : log.getLog().getAction(), log.getCreatedTime()));
        break;
      case PROFILE_BOT:
        bindProfileBot(holder, (ProfileBotMessageItem) item);
        break;
      case WELCOME:
        WelcomeMessageItem welcome = (WelcomeMessageItem) item;
        bindHost(holder, welcome.getDefaultBot(), welcome.getParsedText(), TimeUtils.getTime(welcome.getCreatedAt()));
        break;
      case SUPPORT_BOT:
        bindSupportBot(holder, (SupportBotMessageItem) item);
        break;
      default:
        // All remaining types are treated as send items.
        bindSendItem(holder, (SendItem) item);
        break;
    }
  }

  private void bindHost(MessageHolder holder, ProfileEntity person, CharSequence text, String time) {
    // Hides the file row and clears old buttons of a reused holder; callers add their own
    // afterwards.
    holder.avatar.set(person);
    holder.textName.setText(person != null ? person.getName() : null);
    holder.textMessage.setText(text);
    holder.textTime.setText(time);
    Views.setVisibility(holder.viewFileRow, false);
    holder.layoutButtons.removeAllViews();
  }

  private void bindMessage(MessageHolder holder, Message message) {
    // A deleted message shows placeholder text, gets no long-press delete and hides its file row.
    String text = message.isDeleted()
        ? ResUtils.getString("ch.message_stream.message.deleted_message") : message.getPlainText();
    // The user's own message shows no name or avatar, and a long press asks the presenter to
    // delete it.
    if ("user".equals(message.getPersonType())) {
      holder.textMessage.setText(text);
      holder.textTime.setText(TimeUtils.getTime(message.getCreatedAt()));
      if (!message.isDeleted()) {
        holder.itemView.setOnLongClickListener(v -> {
          presenter.deleteMessage(message.getChatId(), message.getId());
          return true;
        });
      }
    } else {
      // The sender is looked up among managers first, then bots, by the same person id.
      ProfileEntity person = ManagerStore.get().managers.get(message.getPersonId());
      bindHost(holder, person != null ? person : BotStore.get().bots.get(message.getPersonId()), text,
          TimeUtils.getTime(message.getCreatedAt()));
      if (message.getAction() != null && message.getAction().getButtons() != null) {
        for (ActionButton button : message.getAction().getButtons()) {
          // An action button is disabled whenever its getMessage() is non-null.
          addButton(holder, button.getText(), button.getMessage() == null,
              v -> presenter.onActionClick(message.getAction().getType(), button));
        }
      }
      if (message.getButtons() != null) {
        for (Button button : message.getButtons()) {
          addButton(holder, button.getTitle(), true,
              v -> IntentUtils.setUrl(v.getContext(), button.getUrl()).startActivity());
        }
      }
    }
    File file = message.getPrimaryFile();
    // The file row shows the primary file with the total number of files.
    Views.setVisibility(holder.viewFileRow, file != null && !message.isDeleted());
    if (file != null) {
      holder.viewFileRow.setFile(file, message.getFiles().size());
      holder.viewFileRow.setOnClickListener(v -> IntentUtils.setUrl(v.getContext(), file.getUrl()).startActivity());
    }
  }

  private void bindSupportBot(MessageHolder holder, SupportBotMessageItem item) {
    // Blocks are joined by newlines; for example, blocks "Hi" and "Ask us" give "Hi\nAsk us".
    StringBuilder text = new StringBuilder();
    if (item.getBlocks() != null) {
      for (Block block : item.getBlocks()) {
        text.append(text.length() > 0 ? "\n" : "").append(block.getValue());
      }
    }
    bindHost(holder, item.getDefaultBot(), text, TimeUtils.getTime(item.getCreatedAt()));
    if (item.getButtons() != null) {
      for (ActionButton button : item.getButtons()) {
        // Clicks carry ACTION_TYPE_SUPPORT_BOT, which on a new chat makes the presenter create the
        // support bot chat.
        addButton(holder, button.getText(), true, v -> presenter.onActionClick(ACTION_TYPE_SUPPORT_BOT, button));
      }
    }
    if (item.getLinkButtons() != null) {
      for (Button button : item.getLinkButtons()) {
        addButton(holder, button.getTitle(), true,
            v -> IntentUtils.setUrl(v.getContext(), button.getUrl()).startActivity());
      }
    }
    if (item.getWebPage() != null) {
      addButton(holder, item.getWebPage().getTitle(), true,
          v -> IntentUtils.setUrl(v.getContext(), item.getWebPage().getUrl()).startActivity());
    }
    List<File> files = item.getFiles();
    Views.setVisibility(holder.viewFileRow, files != null && !files.isEmpty());
    if (files != null && !files.isEmpty()) {
      File file = files.get(0);
      holder.viewFileRow.setFile(file, files.size());
      holder.viewFileRow.setOnClickListener(v -> IntentUtils.setUrl(v.getContext(), file.getUrl()).startActivity());
    }
  }

  private void addButton(MessageHolder holder, String text, boolean enabled, View.OnClickListener listener) {
    // Inflated with layoutButtons as parent for its layout params but not attached, then added
    // explicitly.
    TextView button = (TextView) LayoutInflater.from(holder.itemView.getContext())
        .inflate(R.layout.ch_plugin_item_message_button, holder.layoutButtons, false);
    button.setText(text);
    button.setEnabled(enabled);
    button.setOnClickListener(listener);
    holder.layoutButtons.addView(button);
  }

  private void bindSendItem(MessageHolder holder, SendItem item) {
    if (item instanceof SendTextItem) {
      holder.textMessage.setText(((SendTextItem) item).getText());
    } else if (item instanceof SendActionItem) {
      holder.textMessage.setText(((SendActionItem) item).getActionButton().getText());
    } else if (item instanceof SendFileItem) {
      holder.textMessage.setText(((SendFileItem) item).getPhotoItem().getName());
    }
    Views.setVisibility(holder.viewFileRow, false);
    // The status line shows sending or failed from the flag, and a tap hands the item to the
    // callback given to the constructor.
    holder.textTime.setText(ResUtils.getString(item.isFailed() ? "ch.chat.send_failed" : "ch.chat.sending"));
    holder.itemView.setOnClickListener(v -> onSendItemClick.call(item));
  }

  private void bindProfileBot(MessageHolder holder, ProfileBotMessageItem item) {
    ProfileBot question = null;
    // The first question with no value is the one asked; when all are answered the row shows
    // completion text and no input.
    for (ProfileBot profileBot : item.getProfileBots()) {
      if (profileBot.getValue() == null) {
        question = profileBot;
        break;
      }
    }
    // The input view is rebuilt on every bind, so a reused holder never keeps another row's input.
    holder.layoutInput.removeAllViews();
    holder.inputView = null;
    if (question == null) {
      holder.textMessage.setText(ResUtils.getString("ch.profile_bot.complete"));
      return;
    }
    holder.textMessage.setText(question.getNameI18n() != null ? question.getNameI18n().get() : question.getKey());

    BaseProfileBotInputView inputView;
    // The mobileNumber key is checked before the number type, so a mobile question gets the mobile
    // input even when its type is number.
    if ("mobileNumber".equals(question.getKey())) {
      inputView = new ProfileBotInputMobileNumberView(holder.itemView.getContext());
    } else if ("number".equals(question.getType())) {
      inputView = new ProfileBotInputNumberView(holder.itemView.getContext());
    } else {
      inputView = new ProfileBotInputStringView(holder.itemView.getContext());
    }
    String key = question.getKey();
    FetchState state = profileBotStates.get(item.getMessageId());
    // Restores the state and value saved in the maps; without a saved state it shows COMPLETE with
    // a null value.
    inputView.restore(profileBotValues.get(item.getMessageId()), state != null ? state : FetchState.COMPLETE);
    inputView.setOnSubmitListener(value -> presenter.updateProfile(item, key, value));
    holder.layoutInput.addView(inputView);
    holder.inputView = inputView;
  }

  /**
   * One holder type for all four layouts; a field whose id a layout lacks stays null, so each bind
   * path touches only views its layout has.
   */
  static class MessageHolder extends RecyclerView.ViewHolder {
    final AvatarLayout avatar;
    final TextView textName;
    final TextView textMessage;
    final TextView textTime;
    final FileRowTextView viewFileRow;
    final LinearLayout layoutButtons;
    final ViewGroup layoutInput;
    /**
     * Set only by bindProfileBot when a question is open, and read by onViewRecycled.
     */
    BaseProfileBotInputView inputView;

    MessageHolder(View view) {
      super(view);
      avatar = view.findViewById(R.id.ch_avatarMessage);
      textName = view.findViewById(R.id.ch_textMessageName);
      textMessage = view.findViewById(R.id.ch_textMessage);
      textTime = view.findViewById(R.id.ch_textMessageTime);
      viewFileRow = view.findViewById(R.id.ch_viewMessageFileRow);
      layoutButtons = view.findViewById(R.id.ch_layoutMessageButtons);
      layoutInput = view.findViewById(R.id.ch_layoutProfileBotInput);
    }
  }
}
