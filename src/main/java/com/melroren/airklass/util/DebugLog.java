/*
 * Forwards every call straight to android.util.Log. d, debug and log write at debug level, info at
 * info, warning at warn, and e and error at error level.
 */
package com.melroren.airklass.util;

import android.util.Log;

/**
 * Static logger over android.util.Log, under the names the callers use.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
