/*
 * Pairs the path "/customer/smsLogin" with a parser that yields SmsLoginedBean. The constructor
 * hands callback, bean and viewId straight to AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.SmsLoginedBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

public class SmsLoginModel extends AbstractStrPostModel {
    public SmsLoginModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customer/smsLogin";
    }

    /**
     * This is an inner, non-static class, so each parser keeps a reference to the model that made
     * it. createParser builds a fresh parser on every call.
     */
    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, SmsLoginedBean.class);
        }
    }
}
