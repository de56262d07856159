/*
 * Binds the path "/customer/identityMessage" to a parser that yields UserInfoTokenBean.
 * UserTokenInfoComitModel posts to the matching "/customer/updateIdentityMessage".
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.UserInfoTokenBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

public class UserInfoTokenModel extends AbstractStrPostModel {
    public UserInfoTokenModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customer/identityMessage";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // This reply gets its own bean type, UserInfoTokenBean, whereas the update counterpart
            // only reads a StatusBean.
            return getBean(result, UserInfoTokenBean.class);
        }
    }
}
