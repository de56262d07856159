/*
 * Saves an already uploaded picture as the user's portrait: getUrl names saveHeadImg, and
 * createParser returns a parser that maps the reply onto StatusBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Saves the uploaded portrait as the user's. The reply is parsed as StatusBean.
 */
public class SavePhotoModel extends AbstractStrPostModel {
    public SavePhotoModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customer/saveHeadImg";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // Only a status comes back, with no image data; success is read from the bean's code.
            return getBean(result, StatusBean.class);
        }
    }
}
