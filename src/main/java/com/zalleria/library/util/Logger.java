/*
 * Each method reads BaseApplication.debugMode on every call, so changing it at runtime takes
 * effect at once. The long names only forward to the short ones: debug to d, info and log to i,
 * verbose to v, error to e; warn has no short form. String.valueOf logs a null message as the text
 * "null".
 */
package com.zalleria.library.util;

import android.util.Log;

import commonlibrary.application.BaseApplication;

/**
 * Logcat output under the caller's tag; nothing is written when the application's debug mode is off.
 */
public class Logger {

    public static void d(String tag, String msg) {
        if (BaseApplication.debugMode) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (BaseApplication.debugMode) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * Logs at info level; it is not a separate level.
     */
    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (BaseApplication.debugMode) Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (BaseApplication.debugMode) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (BaseApplication.debugMode) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
