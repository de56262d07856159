/*
 * Points a POST model at the invite path under /customer and gives it a parser for its reply. All
 * other behaviour is inherited.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.InviteFriendsBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the user's invitation code and share texts. The reply is parsed as InviteFriendsBean.
 */
public class InviteFriendsModel extends AbstractStrPostModel {
    public InviteFriendsModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        // Builds a new parser per call. As a non-static inner class, the parser holds a reference
        // to this model.
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customer/inviteFriends";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, InviteFriendsBean.class);
        }
    }
}
