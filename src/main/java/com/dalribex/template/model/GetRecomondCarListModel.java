/*
 * Binds the nearby-lots query to its carRental path and to a reply parser. Its constructor
 * arguments pass straight to the base class.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OpenParkBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the lots near a place. The reply is parsed as OpenParkBean.
 */
public class GetRecomondCarListModel extends AbstractStrPostModel {
    public GetRecomondCarListModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/carRental/findParksByLnglat";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // The result is typed Object, so code reading it must cast it to OpenParkBean.
            return getBean(result, OpenParkBean.class);
        }
    }
}
