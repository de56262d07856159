/*
 * Links the path "/message/detail" to a parser that builds a WebsiteLetterDetailBean. The
 * constructor arguments go unchanged to AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.WebsiteLetterDetailBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

public class WebsiteDelListModel extends AbstractStrPostModel {
    public WebsiteDelListModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/message/detail";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // This model parses WebsiteLetterDetailBean, not the DelWebsiteBean that
            // WebsiteLetterDelModel and WebsiteReadListModel use.
            return getBean(result, WebsiteLetterDetailBean.class);
        }
    }
}
