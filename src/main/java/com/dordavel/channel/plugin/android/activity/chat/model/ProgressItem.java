/*
 * An Entity that pairs a request id, which doubles as its entity id, with a mutable progress
 * value.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.model.entity.Entity;

public class ProgressItem implements Entity {

  private String requestId;

  private int progress;

  public ProgressItem(String requestId, int progress) {
    this.requestId = requestId;
    this.progress = progress;
  }

  @Override
  public String getId() {
    return requestId;
  }

  public String getRequestId() {
    return requestId;
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }
}
