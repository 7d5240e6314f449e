/*
 * An image view that loads an avatar URL through Glide with a circle crop. The request is tied to
 * this view's lifecycle.
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;

/**
 * Round avatar of a channel, manager or bot.
 */
public class AvatarLayout extends AppCompatImageView {

  public AvatarLayout(Context context) {
    super(context);
  }

  public AvatarLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AvatarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * A null profile or one without avatar clears the image.
   */
  public void set(ProfileEntity profile) {
    if (profile == null || profile.getAvatarUrl() == null) {
      // Clearing the Glide request first stops an earlier avatar that is still loading from
      // appearing after the view was emptied. This matters when the view is reused for another
      // profile.
      Glide.with(this).clear(this);
      setImageDrawable(null);
      return;
    }
    // The circle crop is applied to the loaded bitmap, so any source image is shown round.
    Glide.with(this)
        .load(profile.getAvatarUrl())
        .apply(RequestOptions.circleCropTransform())
        .into(this);
  }
}
