/*
 * Binds the order list query to its /order path and to a parser. OrderDetailModel handles a single
 * order under the same prefix.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the user's orders. The reply is parsed as OrderBean.
 */
public class OrderModel extends AbstractStrPostModel {
    public OrderModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/order/getOrderList";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // getBean gets the reply text and OrderBean, and its result goes back unchanged as an
            // Object.
            return getBean(result, OrderBean.class);
        }
    }
}
