/*
 * Two-step lifecycle that every screen presenter implements.
 */
package com.dordavel.channel.plugin.android.contract;

public interface BasePresenter {
  /**
   * Called once when the screen binds the presenter.
   */
  void init();

  /**
   * Called when the screen is destroyed; drops every subscription.
   */
  void release();
}
