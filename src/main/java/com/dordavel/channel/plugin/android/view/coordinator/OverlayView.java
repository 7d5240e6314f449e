/*
 * A plain FrameLayout subclass with only the three standard view constructors. It has no layout
 * code of its own, so any placement over the header comes from its parent.
 */
package com.dordavel.channel.plugin.android.view.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Child of a GradientHeaderCoordinatorLayout that lies over the whole layout, header included,
 * without the header padding.
 */
public class OverlayView extends FrameLayout {

  public OverlayView(Context context) {
    super(context);
  }

  public OverlayView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
