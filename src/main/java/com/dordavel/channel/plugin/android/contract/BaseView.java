/*
 * Operations every screen offers its presenter: progress display, with or without a message, and
 * finishing with a result code and exit Transition.
 */
package com.dordavel.channel.plugin.android.contract;

import com.dordavel.channel.plugin.android.enumerate.Transition;

public interface BaseView {
  void showProgress();

  void showProgress(String message);

  void hideProgress();

  void finish(Transition transition);

  void finish(int resultCode);

  void finish(int resultCode, Transition transition);
}
