/*
 * Binds the vehicle path for map cars to a reply parser, with the base class supplying the rest.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CanRentCarsOldBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the rentable cars of the city for the map. The reply is parsed as CanRentCarsOldBean.
 */
public class GetCanRentCarsModel extends AbstractStrPostModel {
    public GetCanRentCarsModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        // Makes a new inner ResponseParser on each call, and it keeps a reference to this model.
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        // The path is fixed, and the reply type is set apart in ResponseParser, so a change here
        // may need a matching change there.
        return "/vehicle/canRentCarsNew";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, CanRentCarsOldBean.class);
        }
    }
}
