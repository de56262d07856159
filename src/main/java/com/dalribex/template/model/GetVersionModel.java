package com.dalribex.template.model;

import com.dalribex.template.bean.GetVersionBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the newest app version and the channel settings (deposit, hotline, protocols). The reply
 * is parsed as GetVersionBean.
 */
public class GetVersionModel extends AbstractStrPostModel {
    public GetVersionModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/version/channelClient";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, GetVersionBean.class);
        }
    }
}
