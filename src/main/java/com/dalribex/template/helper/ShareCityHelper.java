package com.dalribex.template.helper;

import com.dalribex.template.bean.ShareCityBean;
import com.zalleria.library.util.JsonUtils;

/**
 * Turns the chosen city into the JSON text that is stored and sent.
 */
public class ShareCityHelper {

    private static ShareCityHelper instance;

    public static synchronized ShareCityHelper getInstance() {
        if (instance == null) {
            instance = new ShareCityHelper();
        }
        return instance;
    }

    /** "" when no city has been chosen yet. */
    public String toJsonString(ShareCityBean city) {
        if (city == null) {
            return "";
        }
        return JsonUtils.toJson(city);
    }
}
