/*
 * Links the path "/customer/modifyPassword" to a parser that returns a StatusBean. Callback, bean
 * and viewId go unchanged to AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

public class UpdatePassWorldModel extends AbstractStrPostModel {
    public UpdatePassWorldModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customer/modifyPassword";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // StatusBean is the reply type shared with UserCarPhotoModel and
            // UserTokenInfoComitModel. ApplyInvoiceActivity reads such a bean through getCode.
            return getBean(result, StatusBean.class);
        }
    }
}
