/*
 * Subclasses choose the layout, the text line limits and the media sizing. init() inflates that
 * layout inside the constructor and wires the close and content taps. show() handles each message:
 * it clears the previous content, looks the sender up among managers and then bots, and fills in
 * the avatar, name, text and media. Both taps reset PopupStore's popupMessage.
 */
package com.dordavel.channel.plugin.android.view.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity;
import com.dordavel.channel.plugin.android.model.entity.Previewable;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.PopupStore;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import com.dordavel.channel.plugin.android.view.media_thumbnail.MediaThumbnailView;
import com.dordavel.channel.plugin.android.view.textview.FileRowTextView;

/**
 * Popup shown over the host app for a new chat message: sender, text, media and files. A tap opens
 * the chat; the close button drops the popup.
 */
public abstract class BasePopupView extends FrameLayout {

  protected MediaThumbnailView viewPopUpMedia;
  protected FileRowTextView viewFileRow;
  /**
   * The message currently shown. It is null until show() is first called, so content taps do
   * nothing before then.
   */
  protected Message item;

  private AvatarLayout avatar;
  private TextView textName;
  private TextView textMessage;

  public BasePopupView(Context context) {
    super(context);
    init(context);
  }

  public BasePopupView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public BasePopupView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Called from init() inside this constructor, before the subclass's own field initializers have
   * run, so implementations must not rely on subclass fields.
   */
  protected abstract int getLayoutId();

  protected abstract int getDefaultTextMaxLine();

  protected abstract int getAttachmentTextMaxLine();

  /**
   * Sizes the media box for the media about to be shown.
   */
  protected abstract void setMediaSize(Previewable previewable);

  @Initializer
  protected void init(final Context context) {
    // Attaching to this view makes this FrameLayout the layout's root, so every id below is looked
    // up through it.
    View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    viewPopUpMedia = view.findViewById(R.id.ch_viewPopUpMedia);
    viewFileRow = view.findViewById(R.id.ch_viewPopUpFileRow);
    avatar = view.findViewById(R.id.ch_avatarPopUp);
    textName = view.findViewById(R.id.ch_textPopUpName);
    textMessage = view.findViewById(R.id.ch_textPopUpMessage);
    view.findViewById(R.id.ch_buttonPopUpClose).setOnClickListener(v -> PopupStore.get().popupMessage.reset());
    view.findViewById(R.id.ch_layoutPopUpContent).setOnClickListener(v -> openChat());
  }

  private void openChat() {
    if (item != null) {
      ChatActivity.start(getContext(), item.getChatId());
      // The reset comes after the chat is started, so opening a chat also drops the popup.
      PopupStore.get().popupMessage.reset();
    }
  }

  public void resetView() {
    // Media is cleared before the box is hidden, so what was shown is stopped rather than left
    // running in a hidden view.
    viewPopUpMedia.clear();
    Views.setVisibility(viewPopUpMedia, false);
    Views.setVisibility(viewFileRow, false);
    textMessage.setText(null);
  }

  public void show(final Message item) {
    resetView();
    this.item = item;

    ProfileEntity person = ManagerStore.get().managers.get(item.getPersonId());
    if (person == null) {
      // An id that is not found among managers is tried as a bot. If neither store has it, the
      // avatar and name are cleared.
      person = BotStore.get().bots.get(item.getPersonId());
    }
    avatar.set(person);
    textName.setText(person != null ? person.getName() : null);

    boolean hasFiles = item.getFiles() != null && !item.getFiles().isEmpty();
    // A message with files gets the attachment line limit and one without gets the default limit;
    // the limit is set before the text is.
    textMessage.setMaxLines(hasFiles ? getAttachmentTextMaxLine() : getDefaultTextMaxLine());
    textMessage.setText(item.getPlainText());

    File primaryFile = item.getPrimaryFile();
    // Only a previewable primary file is shown; otherwise the media box stays hidden as
    // resetView() left it.
    if (primaryFile != null && primaryFile.isPreviewable()) {
      Views.setVisibility(viewPopUpMedia, true);
      // Sizing comes before setFile(), so the media is laid out in its final box.
      setMediaSize(primaryFile);
      viewPopUpMedia.setFile(item.getId(), primaryFile);
    }
  }
}
