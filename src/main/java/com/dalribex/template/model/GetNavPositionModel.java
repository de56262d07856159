package com.dalribex.template.model;

import com.dalribex.template.bean.NavPositionBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the position of the booked car and of its lot. The reply is parsed as NavPositionBean.
 */
public class GetNavPositionModel extends AbstractStrPostModel {
    public GetNavPositionModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/carRental/navPosition";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, NavPositionBean.class);
        }
    }
}
