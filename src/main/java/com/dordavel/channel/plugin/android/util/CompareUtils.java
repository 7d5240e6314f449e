/*
 * Comparison helpers that accept null on either side.
 */
package com.dordavel.channel.plugin.android.util;

public class CompareUtils {

  /**
   * Null-safe compare; null sorts before any value.
   */
  public static <T extends Comparable<T>> int compare(T a, T b) {
    if (a == null) {
      return b == null ? 0 : -1;
    }
    if (b == null) {
      return 1;
    }
    return a.compareTo(b);
  }

  public static boolean isSame(Object a, Object b) {
    // Two nulls count as the same; otherwise the first value's equals() decides.
    return a == null ? b == null : a.equals(b);
  }
}
