/*
 * Unlike the models beside it, this one extends AbstractUpLoaderPostModel. It pairs the path
 * "/upload" with a parser that produces UploaderImageBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.UploaderImageBean;

import commonlibrary.model.AbstractUpLoaderPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

public class UploadImageModel extends AbstractUpLoaderPostModel {
    public UploadImageModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/upload";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // The raw response text is mapped by getBean into an UploaderImageBean and returned as
            // an Object.
            return getBean(result, UploaderImageBean.class);
        }
    }
}
