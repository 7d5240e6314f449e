/*
 * Callback for being told, through an Intent, that the last video changed.
 */
package com.melroren.airklass.fragment;

import android.content.Intent;

public interface IntentReceiver {
  public void onLastVideoChanged(Intent intent);
}
