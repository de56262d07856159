package com.dalribex.template.model;

import com.dalribex.template.bean.ControlOrderCarBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Sends a control command (unlock, lock, whistle, return) to the car of an order. The reply is
 * parsed as ControlOrderCarBean.
 */
public class ControlOrderCarModel extends AbstractStrPostModel {
    public ControlOrderCarModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/operation/lock";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, ControlOrderCarBean.class);
        }
    }
}
