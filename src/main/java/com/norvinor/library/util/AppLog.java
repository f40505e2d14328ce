/*
 * Thin static wrappers that pass a tag and message to Android's Log at info, verbose and debug
 * levels.
 */
package com.norvinor.library.util;

import android.util.Log;

/**
 * 日志输出
 */
public class AppLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
