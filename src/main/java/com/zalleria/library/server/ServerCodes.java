package com.zalleria.library.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Local texts for the server's result codes that the app acts on; other codes have none and the
 * server's own message is used.
 */
public class ServerCodes {

    private static final Map<String, String> DESCRIPTIONS = new HashMap<String, String>();

    static {
        DESCRIPTIONS.put("10005", "账户余额不足，请先充值");
        DESCRIPTIONS.put("10008", "请先交纳保证金");
        DESCRIPTIONS.put("10011", "车辆已被锁定，请联系客服");
    }

    /** The local text for code, or null when there is none. */
    public static String getDesc(String code) {
        return DESCRIPTIONS.get(code);
    }
}
