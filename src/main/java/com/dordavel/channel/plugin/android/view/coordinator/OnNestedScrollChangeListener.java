/*
 * A single-method callback that receives a vertical scroll offset together with a header height.
 */
package com.dordavel.channel.plugin.android.view.coordinator;

public interface OnNestedScrollChangeListener {
  void onScrollChange(int scrollY, int headerHeight);
}
