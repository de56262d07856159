/*
 * Maps order cancellation to its /order path and gives the base model a parser for the reply.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CancelOrderBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Cancels an order. The reply is parsed as CancelOrderBean.
 */
public class CancelOrderModel extends AbstractStrPostModel {
    public CancelOrderModel(NetDataCallback callback, Object bean, int viewId) {
        // All three arguments go to the base class as they are. Nothing is checked or kept in this
        // class.
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/order/orderCancel";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, CancelOrderBean.class);
        }
    }
}
