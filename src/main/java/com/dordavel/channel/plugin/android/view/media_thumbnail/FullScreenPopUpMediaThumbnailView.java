/*
 * Inflates a layout with an image view and a video player and shows exactly one of them per file:
 * images load through Glide, and every other file goes to the video player along with the popup
 * id. Both routes end in onClick(), which forwards to the listener if one is set. clear() releases
 * both views so the box can be reused for the next popup.
 */
package com.dordavel.channel.plugin.android.view.media_thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.video_player.FullScreenPopUpVideoPlayerView;
import com.dordavel.channel.plugin.android.view.video_player.OnFullScreenPopUpClickListener;

/**
 * Media box of the full-screen popup: an image, or a video with volume buttons. Clicks on either
 * are reported to the listener.
 */
public class FullScreenPopUpMediaThumbnailView extends MediaThumbnailView {

  private ImageView imageView;
  private FullScreenPopUpVideoPlayerView videoPlayerView;
  /**
   * Null until set, and onClick() drops clicks until then.
   */
  private OnFullScreenPopUpClickListener listener;

  public FullScreenPopUpMediaThumbnailView(Context context) {
    super(context);
    init(context);
  }

  public FullScreenPopUpMediaThumbnailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FullScreenPopUpMediaThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @Initializer
  private void init(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.ch_view_full_screen_media_thumbnail, this, true);
    imageView = view.findViewById(R.id.ch_imageMediaThumbnail);
    videoPlayerView = view.findViewById(R.id.ch_videoMediaThumbnail);
    // Only the image view gets a click listener here; the video player's clicks are wired in
    // setFile() through setListener.
    imageView.setOnClickListener(v -> onClick());
  }

  private void onClick() {
    if (listener != null) {
      listener.onFullScreenPopUpClick();
    }
  }

  public void setOnFullScreenPopUpClickListener(OnFullScreenPopUpClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void setFile(String popupId, File file) {
    boolean isImage = file.isImage();
    Views.setVisibility(imageView, isImage);
    // Both views are switched together, so exactly one is visible after each call.
    Views.setVisibility(videoPlayerView, !isImage);
    if (isImage) {
      Glide.with(this).load(file.getUrl()).into(imageView);
    } else {
      // Both callbacks given to setListener lead to onClick(), so a tap on the video behaves like
      // a tap on the image.
      videoPlayerView.setUrl(popupId, file).setListener(v -> onClick(), this::onClick);
    }
  }

  @Override
  public void clear() {
    Glide.with(this).clear(imageView);
    // The video player is cleared even when an image was shown, so clear() does not depend on the
    // last file type.
    videoPlayerView.clear();
  }
}
