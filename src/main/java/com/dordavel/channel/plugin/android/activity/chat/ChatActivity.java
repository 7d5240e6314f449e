/*
 * Builds the chat screen and forwards user actions to a ChatPresenter, which calls back through
 * the ChatContract.View methods to change scroll, input, loading and banner state. onCreate wires
 * the views, the adapter and the listeners and binds the presenter last. Scrolling to the top asks
 * for older messages, and reaching the bottom hides the new-message banner. Files come from the
 * system picker and go to the presenter as PhotoItems; a failed send can be resent or removed
 * through a dialog.
 */
package com.dordavel.channel.plugin.android.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.activity.chat.adapter.ChatAdapter;
import com.dordavel.channel.plugin.android.activity.chat.contract.ChatContract;
import com.dordavel.channel.plugin.android.activity.chat.model.SendFileItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem;
import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.activity.common.navigation.NavigationView;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.model.source.photopicker.PhotoItem;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.layout.WatchedEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat: its messages, the text input, file sending and the answers to bots. Started with
 * EXTRA_CHAT_ID, or without it for a new chat.
 */
public class ChatActivity extends BaseActivity2 implements ChatContract.View {

  /**
   * Read back in onCreate through getString and passed to ChatPresenter.
   */
  public static final String EXTRA_CHAT_ID = "EXTRA_CHAT_ID";
  /**
   * Lets onActivityResult tell the picker's result apart from any other.
   */
  private static final int REQUEST_PICK_FILES = 1;

  private ChatContract.Presenter presenter;
  private RecyclerView recyclerView;
  private WatchedEditText editMessage;
  private View layoutInput;
  private View buttonSend;
  private View progress;
  private TextView textFetchFailed;
  private TextView textNewMessageAlert;
  private TextView textChatClosed;
  private NavigationView navigation;

  public static void start(Context context, String chatId) {
    Intent intent = new Intent(context, ChatActivity.class);
    intent.putExtra(EXTRA_CHAT_ID, chatId);
    // A context that is not an activity, such as the application passed from a push, needs
    // FLAG_ACTIVITY_NEW_TASK to start an activity.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  @Initializer
  protected boolean onCreate() {
    init(R.layout.ch_plugin_activity_chat);
    navigation = findViewById(R.id.ch_navigationChat);
    recyclerView = findViewById(R.id.ch_recyclerChat);
    editMessage = findViewById(R.id.ch_editChatMessage);
    layoutInput = findViewById(R.id.ch_layoutChatInput);
    buttonSend = findViewById(R.id.ch_buttonChatSend);
    progress = findViewById(R.id.ch_progressChat);
    textFetchFailed = findViewById(R.id.ch_textChatFetchFailed);
    textNewMessageAlert = findViewById(R.id.ch_textNewMessageAlert);
    textChatClosed = findViewById(R.id.ch_textChatClosed);

    // The adapter is built with the presenter and then handed back to it, so each refers to the
    // other before binding.
    presenter = new ChatPresenter(this, getString(EXTRA_CHAT_ID));
    ChatAdapter adapter = new ChatAdapter(presenter, this::onSendItemClick);
    presenter.setAdapterModel(adapter);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    // Keeps a short list pinned to the bottom, where new messages appear.
    layoutManager.setStackFromEnd(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView view, int dx, int dy) {
        // canScrollVertically(-1) is false at the top, so older messages are requested; every
        // scroll callback at the top asks again, not only the first.
        if (!view.canScrollVertically(-1)) {
          presenter.fetchBackwardMessages();
        }
        // Once the newest message is in view, the banner is no longer needed.
        if (isScrollOnBottom()) {
          Views.setVisibility(textNewMessageAlert, false);
        }
      }
    });

    // Send is enabled only for text that is not blank, e.g. "  " keeps it disabled.
    editMessage.setWatchedTextChangedListener(text -> buttonSend.setEnabled(!text.trim().isEmpty()));
    buttonSend.setOnClickListener(v -> presenter.sendText(editMessage.getString()));
    findViewById(R.id.ch_buttonChatAttach).setOnClickListener(v -> pickFiles());
    textFetchFailed.setOnClickListener(v -> presenter.fetchBackwardMessages());
    textNewMessageAlert.setOnClickListener(v -> scrollToBottom());

    // Bound after the adapter and all listeners are set, so presenter callbacks find a complete
    // screen.
    bindPresenter(presenter);
    return true;
  }

  private void pickFiles() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*");
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    startActivityForResult(intent, REQUEST_PICK_FILES);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Other requests, a cancelled picker and a result without data end here.
    if (requestCode != REQUEST_PICK_FILES || resultCode != RESULT_OK || data == null) {
      return;
    }
    List<PhotoItem> items = new ArrayList<>();
    // Several files arrive as ClipData and a single one may arrive only as getData, so both are
    // read, ClipData first.
    if (data.getClipData() != null) {
      for (int i = 0; i < data.getClipData().getItemCount(); i++) {
        items.add(toPhotoItem(data.getClipData().getItemAt(i).getUri()));
      }
    } else if (data.getData() != null) {
      items.add(toPhotoItem(data.getData()));
    }
    // Passed on even when empty, e.g. a result with neither ClipData nor data gives an empty list.
    presenter.uploadFiles(items);
  }

  private PhotoItem toPhotoItem(Uri uri) {
    // The last path segment is the fallback name when the provider gives no display name.
    String name = uri.getLastPathSegment();
    // try-with-resources closes the cursor; a null cursor is allowed there and skipped by the
    // check.
    try (Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        name = cursor.getString(0);
      }
    }
    return new PhotoItem(uri, name);
  }

  /**
   * A file still being sent can be cancelled; a failed item can be sent again or removed.
   */
  private void onSendItemClick(SendItem item) {
    // While an item is still sending, only a file item reacts, by cancelling its upload; a click
    // on a text still being sent does nothing.
    if (!item.isFailed()) {
      if (item instanceof SendFileItem) {
        presenter.cancelSendingFile((SendFileItem) item);
      }
      return;
    }
    new AlertDialog.Builder(this)
        .setItems(new String[] { ResUtils.getString(this, "ch.chat.resend"), ResUtils.getString(this, "ch.chat.delete") },
            (dialog, which) -> {
              // which is the tapped row: 0 is resend and 1 is delete, in the order of the array.
              if (which == 0) {
                presenter.resend(item);
              } else {
                presenter.removeFailedItem(item);
              }
            })
        .show();
  }

  @Override
  public boolean isScrollable() {
    // Able to scroll either way means the content is taller than the list.
    return recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1);
  }

  @Override
  public boolean isScrollOnBottom() {
    // Also true when the list cannot scroll at all, so a short chat counts as being at the bottom.
    return !recyclerView.canScrollVertically(1);
  }

  @Override
  public void scrollToBottom() {
    // Needs at least one item, since count - 1 would be -1 for an empty list.
    if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
      recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
    }
    // The banner is hidden even when there was nothing to scroll to.
    Views.setVisibility(textNewMessageAlert, false);
  }

  @Override
  public void setTextInput(String input) {
    editMessage.setText(input);
  }

  @Override
  public void setInputDim(boolean isDim) {
    // Dimming fades the input row to 40% opacity and disables the text field, the attach button
    // and send.
    layoutInput.setAlpha(isDim ? 0.4f : 1f);
    editMessage.setEnabled(!isDim);
    findViewById(R.id.ch_buttonChatAttach).setEnabled(!isDim);
    // Send needs both undimmed input and non-blank text, the same rule as the text listener.
    buttonSend.setEnabled(!isDim && !editMessage.getString().trim().isEmpty());
  }

  @Override
  public void onFetchStateChange(FetchState state) {
    // The spinner shows only while LOADING and the retry text only on FAILED; any other state
    // hides both.
    Views.setVisibility(progress, state == FetchState.LOADING);
    Views.setVisibility(textFetchFailed, state == FetchState.FAILED);
  }

  @Override
  public void showNewMessageAlert(ProfileEntity entity) {
    // A null entity leaves the name empty, so the banner reads ": " followed by the new-message
    // text.
    textNewMessageAlert.setText(String.format("%s: %s",
        entity != null ? entity.getName() : "", ResUtils.getString(this, "ch.chat.new_message")));
    Views.setVisibility(textNewMessageAlert, true);
  }

  @Override
  public void onChatStateChange(UserChat chat, Message message, boolean isMine, boolean isHoldOnBot, boolean enableReply) {
    // The closed banner shows only for a closed chat; the input is dimmed whenever replies are not
    // allowed.
    Views.setVisibility(textChatClosed, chat != null && chat.isStateClosed());
    setInputDim(!enableReply);
  }

  @Override
  public void onWelcomeStateChange(ChatContentType type, boolean isFirstCommand) {
    Channel channel = ChannelStore.get().channelState.get();
    // The title is the new-chat text for NONE content, and otherwise the channel name, which is
    // null before a channel is known.
    navigation.setTitle(type == ChatContentType.NONE
        ? ResUtils.getString(this, "ch.chat.new_chat") : (channel != null ? channel.getName() : null));
    // A different hint is shown while the first command is awaited.
    editMessage.setHint(ResUtils.getString(this, isFirstCommand ? "ch.chat.first_message_hint" : "ch.chat.message_hint"));
  }
}
