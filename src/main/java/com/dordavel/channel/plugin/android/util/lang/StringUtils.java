/*
 * Splits text on a single character without using regular expressions.
 */
package com.dordavel.channel.plugin.android.util.lang;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

  /**
   * Splits on the separator and drops empty parts: "/user-chats/123" gives ["user-chats", "123"].
   */
  public static String[] split(String text, char separator) {
    List<String> parts = new ArrayList<>();
    int start = 0;
    // Letting i reach length treats the end of the text as a last separator, so the final part is
    // kept. start jumps past each separator, and the i > start test drops empty parts such as the
    // one in "a//b".
    for (int i = 0; i <= text.length(); i++) {
      if (i == text.length() || text.charAt(i) == separator) {
        if (i > start) {
          parts.add(text.substring(start, i));
        }
        start = i + 1;
      }
    }
    return parts.toArray(new String[0]);
  }
}
