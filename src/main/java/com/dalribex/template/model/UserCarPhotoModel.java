/*
 * Connects the path "/order/takeReturnVehicleImg" to a parser that reads a StatusBean. It extends
 * AbstractStrPostModel, not the uploader base that UploadImageModel uses.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

public class UserCarPhotoModel extends AbstractStrPostModel {
    public UserCarPhotoModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/order/takeReturnVehicleImg";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // Only a StatusBean is parsed from the reply, the same type used for the password and
            // identity-update models.
            return getBean(result, StatusBean.class);
        }
    }
}
