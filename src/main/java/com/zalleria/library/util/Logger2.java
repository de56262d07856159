package com.zalleria.library.util;

import android.util.Log;

/**
 * Error log for crashes: always written to logcat under {@link #tag}.
 */
public class Logger2 {

    public static String tag = "CrashLog";

    public static void logError(String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
