/*
 * Fixes the order path for pickup state and charges and pairs it with a reply parser. Everything
 * else comes from AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.AutoUseCarAndChargingBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the state and charges of a booked order before pickup. The reply is parsed as
 * AutoUseCarAndChargingBean.
 */
public class AutoUseCarAndChargingModel extends AbstractStrPostModel {
    public AutoUseCarAndChargingModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/order/autoUseCarAndCharging";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // The raw reply string and the bean class go to getBean together. Whatever getBean
            // yields, null included, is returned unchanged as an Object.
            return getBean(result, AutoUseCarAndChargingBean.class);
        }
    }
}
