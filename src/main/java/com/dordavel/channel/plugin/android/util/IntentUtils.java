/*
 * setUrl() pairs a context with a view intent for the parsed link, and startActivity() later
 * launches it from that same context.
 */
package com.dordavel.channel.plugin.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds a view intent for a link; startActivity() opens it.
 */
public class IntentUtils {

  private final Context context;
  private final Intent intent;

  private IntentUtils(Context context, Intent intent) {
    this.context = context;
    this.intent = intent;
  }

  public static IntentUtils setUrl(Context context, String url) {
    return new IntentUtils(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  public void startActivity() {
    // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so
    // the flag is added only in that case.
    if (!(context instanceof android.app.Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
