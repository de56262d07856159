package com.dalribex.template.map;

import com.zalleria.library.ApiConfig;

/**
 * Values shared by the deposit prompt: the deposit amount last read from the channel data, and the
 * address the deposit lookup is posted to.
 */
public class AppConstants {

    /** The deposit amount shown in the deposit prompt. */
    public static String deposit = "";

    public static class URLs {
        /** Deposit lookup on the API server. */
        public static String APP_PAYMETHOD = ApiConfig.baseHost + "/sysSetting/payMethod";
    }
}
