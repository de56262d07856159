/*
 * Binds the city lookup by position to its /city path and supplies a reply parser. All else comes
 * from AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.GpsCityBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Finds the open city at a position. The reply is parsed as GpsCityBean.
 */
public class GpsModel extends AbstractStrPostModel {
    public GpsModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/city/gpsCity";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // getBean receives the reply text and GpsCityBean, and its return, null or not, is
            // passed back as an Object.
            return getBean(result, GpsCityBean.class);
        }
    }
}
