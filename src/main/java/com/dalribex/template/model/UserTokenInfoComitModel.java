/*
 * Pairs the path "/customer/updateIdentityMessage" with a StatusBean parser. It mirrors
 * UserInfoTokenModel, which reads from "/customer/identityMessage".
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

public class UserTokenInfoComitModel extends AbstractStrPostModel {
    public UserTokenInfoComitModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customer/updateIdentityMessage";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // Only a StatusBean comes back here, so a caller can inspect the result code but
            // receives no identity data.
            return getBean(result, StatusBean.class);
        }
    }
}
