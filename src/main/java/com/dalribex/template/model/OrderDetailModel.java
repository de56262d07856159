/*
 * Binds the single-order lookup to its /order path and to a reply parser. OrderModel uses the same
 * prefix for the order list.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderDetailBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads an order. The reply is parsed as OrderDetailBean.
 */
public class OrderDetailModel extends AbstractStrPostModel {
    public OrderDetailModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        // Creates a fresh inner ResponseParser on each call, and that parser keeps a reference to
        // this model.
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/order/getOrderDetail";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, OrderDetailBean.class);
        }
    }
}
