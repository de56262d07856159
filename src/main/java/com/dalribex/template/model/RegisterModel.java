/*
 * Registers a user: getUrl supplies the path, and createParser supplies a new parser that maps the
 * reply text onto LoginedBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.LoginedBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Registers a user. The reply is parsed as LoginedBean.
 */
public class RegisterModel extends AbstractStrPostModel {
    /**
     * The callback gets the parsed LoginedBean together with this viewId, which lets one screen
     * tell its requests apart.
     */
    public RegisterModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customer/doRegister";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, LoginedBean.class);
        }
    }
}
