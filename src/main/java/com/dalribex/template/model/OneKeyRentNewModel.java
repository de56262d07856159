package com.dalribex.template.model;

import com.dalribex.template.bean.GetCanCarListBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the rentable cars near the map centre, or of one lot (one-key rent). The reply is parsed
 * as GetCanCarListBean.
 */
public class OneKeyRentNewModel extends AbstractStrPostModel {
    public OneKeyRentNewModel(NetDataCallback callback, Object bean, int viewId) {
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
        return "/vehicle/oneKeyRentNew";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, GetCanCarListBean.class);
        }
    }
}
