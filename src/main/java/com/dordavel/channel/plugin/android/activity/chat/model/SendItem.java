/*
 * Base of pending sends, ordered by the time the item was created and keyed by request id, so
 * upserting the same request again replaces its row rather than adding one.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.ContentType;
import com.dordavel.channel.plugin.android.util.TimeUtils;

/**
 * Something the user sends, shown until its message arrives; keyed by its request id.
 */
public abstract class SendItem implements MessageItem {

  private final String requestId;
  /**
   * Set when the item is constructed; being protected, subclasses can change it and so move the
   * item in the list order.
   */
  protected long createdAt = TimeUtils.getCurrentTime();
  /**
   * Starts false and only changes through setFailed; it affects neither ordering nor keys.
   */
  private boolean failed;

  public SendItem(String requestId) {
    this.requestId = requestId;
  }

  public String getRequestId() {
    return requestId;
  }

  @Override
  public Long getPrimaryKey() {
    return createdAt;
  }

  @Override
  public String getSecondaryKey() {
    return requestId;
  }

  public abstract ContentType getContentType();

  /**
   * True when the item is shown as a message while it is being sent.
   */
  public abstract boolean shouldShowTempMessage();

  public boolean isFailed() {
    return failed;
  }

  public void setFailed(boolean failed) {
    this.failed = failed;
  }
}
