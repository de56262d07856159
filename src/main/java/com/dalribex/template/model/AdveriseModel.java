package com.dalribex.template.model;

import com.dalribex.template.bean.AdveriseBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the adverts of one place (imagesType: 1 start screen, 2 home, 3 fee info). The reply is
 * parsed as AdveriseBean.
 */
public class AdveriseModel extends AbstractStrPostModel {
    public AdveriseModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/advertisement/advertisementList";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, AdveriseBean.class);
        }
    }
}
