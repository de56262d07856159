package com.dalribex.template.data;

import android.content.Context;
import android.text.TextUtils;

import com.dalribex.template.bean.FindParkinglotNewBean;
import com.dalribex.template.model.FindParkinglotNewModel;
import com.dalribex.template.prefs.ReturnAreaPrefs;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.util.JsonUtils;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

/**
 * Loads, at start, the data the home map draws first: the parking and return areas of the city
 * the user last chose, stored in ReturnAreaPrefs the way the home screen stores them.
 */
public class DataPreloader {

    public static void preload(Context context) {
        String cityId = UserPrefs.getCityId();
        if (TextUtils.isEmpty(cityId) || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        RequestMap requestMap = new RequestMap();
        requestMap.put("cityId", cityId);
        requestMap.put("isCoords", "2");
        requestMap.put("token", SignUtils.generateSign("/carRental/findParkinglotNew", requestMap));
        new FindParkinglotNewModel(new NetDataCallback() {
            @Override
            public void loadNetData(Object data, int viewId) {
                FindParkinglotNewBean bean = (FindParkinglotNewBean) data;
                if (TextUtils.equals("10000", bean.getCode())) {
                    boolean hasAreas = bean.getData() != null && bean.getData().size() > 0;
                    ReturnAreaPrefs.saveReturnArea(hasAreas ? JsonUtils.toJson(bean) : "");
                }
            }
        }, requestMap, 0);
    }
}
