/*
 * Shares one lazily created Gson and turns loose values into numbers. parseLong() takes Number
 * values as they are and sends text through parseNumber(), which tries a whole number first and
 * falls back to a finite double.
 */
package com.dordavel.channel.plugin.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ParseUtils {

  private static Gson gson;

  /**
   * Gson for the plugin's REST and socket payloads; nulls are written, so a cleared profile field
   * is sent as null.
   */
  public static synchronized Gson getCustomGson() {
    if (gson == null) {
      gson = new GsonBuilder().serializeNulls().create();
    }
    return gson;
  }

  /**
   * A Long for whole numbers, a Double otherwise; null for null or text that is not a number.
   */
  public static Number parseNumber(String text) {
    if (text == null) {
      return null;
    }
    try {
      // Long.parseLong accepts only whole numbers within the long range, so "12" returns 12L,
      // while "12.5" or a number too large for a long falls through to the double parse.
      return Long.parseLong(text);
    } catch (NumberFormatException e) {
      try {
        double value = Double.parseDouble(text);
        // NaN and infinity are refused, so the text "NaN" gives null.
        return Double.isNaN(value) || Double.isInfinite(value) ? null : value;
      } catch (NumberFormatException ignored) {
        return null;
      }
    }
  }

  /**
   * A Long from a number or a numeric text; null otherwise.
   */
  public static Long parseLong(Object object) {
    if (object instanceof Number) {
      // longValue() truncates, so 12.9 becomes 12.
      return ((Number) object).longValue();
    }
    if (object instanceof String) {
      Number number = parseNumber((String) object);
      // "12.5" parses to a Double and comes back as 12L.
      return number != null ? number.longValue() : null;
    }
    return null;
  }
}
