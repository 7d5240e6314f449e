/*
 * Switches visibility while tolerating null views, and checks the API level.
 */
package com.dordavel.channel.plugin.android.util;

import android.os.Build;
import android.view.View;

public class Views {

  public static void setVisibility(View view, boolean visible) {
    // Hidden defaults to GONE, which also frees the view's space in the layout.
    setVisibility(view, visible, View.GONE);
  }

  /**
   * hiddenVisibility is GONE or INVISIBLE.
   */
  public static void setVisibility(View view, boolean visible, int hiddenVisibility) {
    // A null view is ignored, so callers can pass views that findViewById did not find.
    if (view != null) {
      view.setVisibility(visible ? View.VISIBLE : hiddenVisibility);
    }
  }

  /**
   * Drawing behind the status bar needs Lollipop.
   */
  public static boolean isFullscreenSupporting() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }
}
