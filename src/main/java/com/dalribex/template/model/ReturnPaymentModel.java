/*
 * Asks for the deposit back through the requestCancelMember path; createParser gives the base
 * model a parser that maps the reply text onto ReturnPaymentBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.ReturnPaymentBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Asks for the deposit back. The reply is parsed as ReturnPaymentBean.
 */
public class ReturnPaymentModel extends AbstractStrPostModel {
    public ReturnPaymentModel(NetDataCallback callback, Object bean, int viewId) {
        // The callback and viewId pass straight to the base model; the viewId marks this request
        // when its reply reaches the callback.
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customer/requestCancelMember";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, ReturnPaymentBean.class);
        }
    }
}
