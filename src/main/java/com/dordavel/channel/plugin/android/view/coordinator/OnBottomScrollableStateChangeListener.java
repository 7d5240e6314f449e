/*
 * A single-method callback that receives a scrollable flag.
 */
package com.dordavel.channel.plugin.android.view.coordinator;

public interface OnBottomScrollableStateChangeListener {
  void onBottomScrollableStateChanged(boolean scrollable);
}
