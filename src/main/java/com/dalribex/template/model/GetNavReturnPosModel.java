/*
 * Binds the return-lot lookup for an order to its carRental path and to a parser. All other
 * behaviour is inherited.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.ReturnCarBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the return lots of an order. The reply is parsed as ReturnCarBean.
 */
public class GetNavReturnPosModel extends AbstractStrPostModel {
    public GetNavReturnPosModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/carRental/navReturnPosition";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // The reply text and ReturnCarBean go to getBean. Whatever it yields, null included,
            // is returned unchanged.
            return getBean(result, ReturnCarBean.class);
        }
    }
}
