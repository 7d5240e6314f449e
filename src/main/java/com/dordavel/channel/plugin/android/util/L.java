/*
 * A thin wrapper over android.util.Log that writes every level under the same tag.
 */
package com.dordavel.channel.plugin.android.util;

import android.util.Log;

/**
 * Plugin log with one tag.
 */
public class L {

  private static final String TAG = "CHPlugin";

  public static void d(String message) {
    // String.valueOf logs a null message as the text "null".
    Log.d(TAG, String.valueOf(message));
  }

  public static void i(String message) {
    Log.i(TAG, String.valueOf(message));
  }

  public static void e(String message) {
    Log.e(TAG, String.valueOf(message));
  }
}
