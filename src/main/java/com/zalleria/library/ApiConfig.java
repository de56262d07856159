package com.zalleria.library;

/**
 * App-wide settings that the application sets at start: the API server host, the debug flag and the
 * WeChat app id.
 */
public class ApiConfig {
    /** The API server, without a trailing "/"; every request goes to baseHost + its path. */
    public static String baseHost = "";
    public static boolean isDebug = false;
    public static String WX_APP_ID = "";
}
