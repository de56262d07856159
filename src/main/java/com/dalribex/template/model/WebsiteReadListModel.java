/*
 * Binds the path "/message/readAll" to a parser that yields DelWebsiteBean, the same bean type
 * WebsiteLetterDelModel reads for "/message/deleteAll".
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.DelWebsiteBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

public class WebsiteReadListModel extends AbstractStrPostModel {
    public WebsiteReadListModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/message/readAll";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // The bean type is shared with WebsiteLetterDelModel, so code that handles one reply
            // can handle the other.
            return getBean(result, DelWebsiteBean.class);
        }
    }
}
