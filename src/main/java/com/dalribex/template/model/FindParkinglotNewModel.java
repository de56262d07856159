/*
 * Binds the city lot lookup to its carRental path and to a reply parser. Everything else comes
 * from AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.FindParkinglotNewBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the lots of the city and their return areas. The reply is parsed as FindParkinglotNewBean.
 */
public class FindParkinglotNewModel extends AbstractStrPostModel {
    public FindParkinglotNewModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/carRental/findParkinglotNew";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // The reply text and FindParkinglotNewBean go to getBean together. Its result is
            // returned unchanged, so any null from it reaches the caller.
            return getBean(result, FindParkinglotNewBean.class);
        }
    }
}
