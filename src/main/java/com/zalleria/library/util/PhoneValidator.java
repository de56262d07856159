package com.zalleria.library.util;

/**
 * Input checks for the phone and code fields.
 */
public class PhoneValidator {

    /** True when the text is null or only blanks. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
