/*
 * Ties the path "/message/list" to a parser that turns the response into a WebsiteLetterBean.
 * Callback, bean and viewId pass straight to AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.WebsiteLetterBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

public class WebsiteLetterModel extends AbstractStrPostModel {
    public WebsiteLetterModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/message/list";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // Each call to parserData returns a new WebsiteLetterBean built by getBean, typed as
            // Object.
            return getBean(result, WebsiteLetterBean.class);
        }
    }
}
