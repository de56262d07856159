package com.dalribex.template.model;

import com.dalribex.template.bean.GetCanCarListBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the cars that can be rented, with their prices and services. The reply is parsed as
 * GetCanCarListBean.
 */
public class GetCanCarListModel extends AbstractStrPostModel {
    public GetCanCarListModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/vehicle/canRentCarList2";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, GetCanCarListBean.class);
        }
    }
}
