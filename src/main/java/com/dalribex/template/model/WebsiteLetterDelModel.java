/*
 * Maps the path "/message/deleteAll" to a parser that yields DelWebsiteBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.DelWebsiteBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;

public class WebsiteLetterDelModel extends AbstractStrPostModel {

    @Override
    public String getUrl() {
        return "/message/deleteAll";
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    /**
     * The constructor passes a null callback, a null bean and view id 0; its protected access
     * limits creation to subclasses and this package.
     */
    protected WebsiteLetterDelModel() {
        super(null, null, 0);
    }

    private class ResponseParser extends BaseResponse {
        @Override
        public Object parserData(String result) {
            return getBean(result, DelWebsiteBean.class);
        }
    }
}
