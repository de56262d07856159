/*
 * Gives the booking request its /order path and a parser for the reply. Everything else is
 * inherited from AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CreateNewOrderTwoBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Books a car. The reply is parsed as CreateNewOrderTwoBean.
 */
public class CreateNewOrderTwoModel extends AbstractStrPostModel {
    public CreateNewOrderTwoModel(NetDataCallback callback, Object bean, int viewId) {
        // The request bean passes through untouched. This class sets none of its fields and checks
        // none of the arguments.
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/order/submitNewOrder";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, CreateNewOrderTwoBean.class);
        }
    }
}
