/*
 * A pending file upload picked from the photo picker, kept in the list under its request id until
 * the sent message arrives.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.ContentType;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.source.photopicker.PhotoItem;

public class SendFileItem extends SendItem {

  private final PhotoItem photoItem;

  public SendFileItem(String requestId, PhotoItem photoItem) {
    super(requestId);
    this.photoItem = photoItem;
  }

  public PhotoItem getPhotoItem() {
    return photoItem;
  }

  @Override
  public ContentType getContentType() {
    return ContentType.FILE;
  }

  @Override
  public MessageType getType() {
    return MessageType.SENDING_FILE;
  }

  /**
   * Always true, so the upload shows as a temporary SENDING_FILE row while it is in flight.
   */
  @Override
  public boolean shouldShowTempMessage() {
    return true;
  }
}
