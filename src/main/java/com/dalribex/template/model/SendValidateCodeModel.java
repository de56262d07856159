/*
 * Asks for an SMS verification code: getUrl gives the path, and createParser gives a parser that
 * maps the reply onto StatusBean, whose code tells whether the send worked.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Sends a verification code by SMS. The reply is parsed as StatusBean.
 */
public class SendValidateCodeModel extends AbstractStrPostModel {
    public SendValidateCodeModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        // LoginActivity signs its request with this same path string, so the two must change
        // together.
        return "/customer/sendValidateCode";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, StatusBean.class);
        }
    }
}
