/*
 * Fetches one order's detail for the bill screens: getUrl names getOrderDetail, and createParser
 * gives a parser that maps the reply onto OrderDetailNewBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderDetailNewBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads an order for the bill screens. The reply is parsed as OrderDetailNewBean.
 */
public class SetOrderDetailNewModel extends AbstractStrPostModel {
    /**
     * Each instance gets its own parser through createParser, and the viewId tells the callback
     * which reply it is getting.
     */
    public SetOrderDetailNewModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/order/getOrderDetail";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, OrderDetailNewBean.class);
        }
    }
}
