package com.zalleria.library.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to and from beans, through fastjson.
 */
public class JsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /** Returns null for empty or malformed input. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
