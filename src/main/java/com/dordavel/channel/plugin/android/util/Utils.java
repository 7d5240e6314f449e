/*
 * Small display helpers: dp to pixel conversion from the system display density, badge counts, and
 * HTML parsing in legacy mode.
 */
package com.dordavel.channel.plugin.android.util;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

public class Utils {

  public static float dpToPx(float dp) {
    // At density 2.0, 8 dp gives 16 px.
    return dp * Resources.getSystem().getDisplayMetrics().density;
  }

  /**
   * Badge text: with limit set, counts over 99 read "99+".
   */
  public static String getCount(int count, boolean limit) {
    // With limit false, 150 stays "150".
    if (limit && count > 99) {
      return "99+";
    }
    return String.valueOf(count);
  }

  public static Spanned getHtmlFormattedText(String text) {
    return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
  }
}
