package com.dalribex.template.model;

import com.dalribex.template.bean.IsInParkinglotBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Asks whether the car of an order stands in a return lot. The reply is parsed as
 * IsInParkinglotBean.
 */
public class IsInParkinglotModel extends AbstractStrPostModel {
    public IsInParkinglotModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/carRental/isInParkinglot";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, IsInParkinglotBean.class);
        }
    }
}
