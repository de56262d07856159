/*
 * Attaches the password reset path under /customer to a parser that yields the common status reply
 * type.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Sets a new password with a verification code. The reply is parsed as StatusBean.
 */
public class FindlPasswordCodeNubModel extends AbstractStrPostModel {
    public FindlPasswordCodeNubModel(NetDataCallback callback, Object bean, int viewId) {
        // The callback, bean and view id pass to the base class. No verification code or password
        // is read or checked here.
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customer/findVerifyPassword";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, StatusBean.class);
        }
    }
}
