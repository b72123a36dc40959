package com.alrenor.util;

import android.util.Log;

/**
 * The message is a format only when args are given, so text with a % can be logged as it is.
 */
public class Logger {

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        return args.length == 0 ? msg : String.format(msg, args);
    }
}
