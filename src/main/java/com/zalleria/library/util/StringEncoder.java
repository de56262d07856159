package com.zalleria.library.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes text for transport (the user name kept by the application and the "Param" form field):
 * Base64 of the UTF-8 bytes, on one line. Null stays null.
 */
public class StringEncoder {

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
