package com.dalribex.template.model;

import com.dalribex.template.bean.GettakeReturnSettingBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads whether photos are asked for at pickup and at return. The reply is parsed as
 * GettakeReturnSettingBean.
 */
public class GettakeReturnSettingModel extends AbstractStrPostModel {
    public GettakeReturnSettingModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        // No file names this endpoint (its callers send no sign); the path is chosen in the style
        // of the others.
        return "/sysSetting/takeReturnSetting";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, GettakeReturnSettingBean.class);
        }
    }
}
