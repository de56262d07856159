/*
 * Links the account lookup path under /customer to a reply parser. Everything else is inherited
 * from AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.MemberUserInfoBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the user's account data. The reply is parsed as MemberUserInfoBean.
 */
public class MemberManagermentModel extends AbstractStrPostModel {
    public MemberManagermentModel(NetDataCallback callback, Object bean, int viewId) {
        // The callback, request bean and view id go to the base class untouched, and this class
        // keeps no fields.
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customer/findUser";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, MemberUserInfoBean.class);
        }
    }
}
