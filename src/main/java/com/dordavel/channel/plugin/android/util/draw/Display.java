/*
 * Reads the keyguard and power services through the application context from GlobalStore to tell
 * whether the screen is currently in use.
 */
package com.dordavel.channel.plugin.android.util.draw;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.dordavel.channel.plugin.android.store.GlobalStore;

public class Display {

  /**
   * True while the screen is off or the keyguard is shown.
   */
  public static boolean isLocked() {
    Context context = GlobalStore.get().application;
    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // isInteractive is false while the screen is off, so a dark device that is not locked still
    // counts as locked.
    return keyguardManager.isKeyguardLocked() || !powerManager.isInteractive();
  }
}
