/*
 * Asks for an order's price lines: getUrl gives the path, and createParser gives a parser that
 * turns the reply text into a PriceDetailBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.PriceDetailBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the price lines of an order. The reply is parsed as PriceDetailBean.
 */
public class PriceDetailModel extends AbstractStrPostModel {
    public PriceDetailModel(NetDataCallback callback, Object bean, int viewId) {
        // The viewId stays with the request, so the callback can tell this reply apart from the
        // screen's other requests.
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/order/getPriceDetail";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, PriceDetailBean.class);
        }
    }
}
