/*
 * Binds one chat-list item into a row view and passes taps on that row to a listener. newInstance
 * inflates the row layout, the constructor finds the child views and registers the row for clicks
 * and long clicks, and bind fills in the avatar, name, badge, time and a message preview chosen by
 * a fixed order of checks. The bound item is stored so the click handlers report the item
 * currently shown.
 */
package com.dordavel.channel.plugin.android.activity.common.userchat.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.common.userchat.listener.OnChatClickListener;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.TimeUtils;
import com.dordavel.channel.plugin.android.util.Utils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import com.dordavel.channel.plugin.android.view.textview.CHTextView;
import com.dordavel.channel.plugin.android.view.textview.FileRowTextView;

public class ChatHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

  private OnChatClickListener listener;
  private ChatItem chatItem;
  private AvatarLayout avatar;
  private CHTextView textName;
  private CHTextView textMessage;
  private FileRowTextView viewFileRow;
  private CHTextView textTime;
  private CHTextView textBadge;

  @Initializer
  public ChatHolder(View view, OnChatClickListener listener) {
    super(view);

    this.listener = listener;
    avatar = view.findViewById(R.id.ch_avatarSingle);
    textName = view.findViewById(R.id.ch_textUserChatName);
    textMessage = view.findViewById(R.id.ch_textUserChatMessage);
    viewFileRow = view.findViewById(R.id.ch_viewFileRow);
    textTime = view.findViewById(R.id.ch_textUserChatTime);
    textBadge = view.findViewById(R.id.ch_textUserChatBadge);

    view.setOnClickListener(this);
    view.setOnLongClickListener(this);
  }

  public static ChatHolder newInstance(ViewGroup parent, OnChatClickListener listener) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ch_plugin_item_chat, parent, false);
    return new ChatHolder(view, listener);
  }

  public void bind(ChatItem chatItem) {
    this.chatItem = chatItem;
    this.avatar.set(chatItem.getProfile());
    this.textName.setText(chatItem.getProfile() != null ? chatItem.getProfile().getName() : "");

    int alert = chatItem.getAlert();
    // The badge is shown only for a positive count, with View.INVISIBLE passed as the hidden
    // state.
    Views.setVisibility(textBadge, (alert > 0), View.INVISIBLE);
    textBadge.setText(Utils.getCount(alert, true));

    textTime.setText(TimeUtils.get(chatItem.getUpdatedAt()));

    // UserChat Message
    textMessage.setVisibility(View.GONE);
    viewFileRow.setVisibility(View.GONE);
    //[start] 대화목록에 첨부파일 아이콘 표시
    if (chatItem.isDelete()) {
      textMessage.setVisibility(View.VISIBLE);
      setKeyMessage("ch.message_stream.message.deleted_message", R.color.ch_grey900, 2);
    } else if (chatItem.hasReview()) {
      textMessage.setVisibility(View.VISIBLE);
      setKeyMessage("ch.review.complete.preview", R.color.ch_grey500, 2);
    } else if (chatItem.requestReview()) {
      textMessage.setVisibility(View.VISIBLE);
      setKeyMessage("ch.review.require.preview", R.color.ch_grey500, 2);
    } else if (chatItem.isClosed()) {
      textMessage.setVisibility(View.VISIBLE);
      setKeyMessage("ch.review.complete.title", R.color.ch_grey500, 2);
    } else if (chatItem.getFiles().size() > 0) {
      if (chatItem.getPlainText() != null) {
        // 텍스트 메시지가 있는 경우
        textMessage.setVisibility(View.VISIBLE);
        // When files are present, the text is limited to one line to leave room for the file row.
        // Text on its own gets two lines.
        setMessage(chatItem.getPlainText(), R.color.ch_grey900, 1);
      }
      viewFileRow.setVisibility(View.VISIBLE);
      // Only the first file is passed, together with the total count. For example, three
      // attachments give the first file and a count of 3.
      viewFileRow.setFile(chatItem.getFiles().get(0), chatItem.getFiles().size());
    } else if (chatItem.getPlainText() != null) {
      // 텍스트만 있는 메시지
      textMessage.setVisibility(View.VISIBLE);
      setMessage(chatItem.getPlainText(), R.color.ch_grey900, 2);
    }
    //[end]
  }

  private void setKeyMessage(String key, int colorRes, int line) {
    setMessage(ResUtils.getString(key), colorRes, line);
  }

  private void setMessage(String message, int colorRes, int line) {
    textMessage.setText(message);
    textMessage.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
    textMessage.setMaxLines(line);
  }

  @Override
  public void onClick(View view) {
    // Taps are ignored when there is no listener or before the first bind.
    if (listener == null || chatItem == null) return;
    listener.onChatItemClick(chatItem);
  }

  @Override
  public boolean onLongClick(View view) {
    if (listener != null && chatItem != null) {
      listener.onChatItemLongClick(chatItem);
    }
    // Returns true even when nothing is notified, so the long press is always consumed.
    return true;
  }
}
