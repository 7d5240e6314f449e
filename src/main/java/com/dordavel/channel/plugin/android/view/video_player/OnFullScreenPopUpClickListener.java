/*
 * One-method callback, taking and returning nothing, raised when a full-screen pop-up is clicked.
 */
package com.dordavel.channel.plugin.android.view.video_player;

public interface OnFullScreenPopUpClickListener {
  void onFullScreenPopUpClick();
}
