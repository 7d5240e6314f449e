/*
 * An abstract FrameLayout that gives popups one type for their media box. setFile() takes the
 * popup id and the file to show, and clear() undoes it.
 */
package com.dordavel.channel.plugin.android.view.media_thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.model.rest.File;

/**
 * Media box of a popup: shows an image or plays a video of a message.
 */
public abstract class MediaThumbnailView extends FrameLayout {

  public MediaThumbnailView(Context context) {
    super(context);
  }

  public MediaThumbnailView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MediaThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * BasePopupView passes the message id as popupId and calls setMediaSize() on the file first.
   */
  public abstract void setFile(String popupId, File file);

  /**
   * Stops and drops what is shown.
   */
  public abstract void clear();
}
