/*
 * Tells whether an activity belongs to the plugin by the package prefix of its class name; a null
 * activity gives false.
 */
package com.dordavel.channel.plugin.android.util;

import android.app.Activity;

public class ChannelUtils {

  public static boolean isChannelPluginActivity(Activity activity) {
    return activity != null && activity.getClass().getName().startsWith("com.dordavel.channel.plugin.android.");
  }
}
