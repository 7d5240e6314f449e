/*
 * Formats epoch milliseconds in the device time zone with fixed patterns and the US locale, so the
 * digits do not change with the device language.
 */
package com.dordavel.channel.plugin.android.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

  public static long getCurrentTime() {
    return System.currentTimeMillis();
  }

  /**
   * Time of day, e.g. "14:05"; null for no time.
   */
  public static String getTime(Long timestamp) {
    if (timestamp == null) {
      return null;
    }
    // A new formatter is created on each call, so no SimpleDateFormat is shared between threads,
    // which that class does not support.
    return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(timestamp));
  }

  /**
   * For a list row: the time of day when the timestamp is today, else the date; "" for no time.
   */
  public static String get(Long timestamp) {
    if (timestamp == null) {
      return "";
    }
    // isToday checks against the current day in the device time zone, so a timestamp from
    // yesterday evening shows as yyyy-MM-dd rather than HH:mm.
    if (DateUtils.isToday(timestamp)) {
      return getTime(timestamp);
    }
    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timestamp));
  }

  public static String formatDatetime(Long timestamp) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(timestamp));
  }
}
