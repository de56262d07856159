/*
 * Supplies the path and parser for one request. getUrl gives the endpoint path, and createParser
 * returns a ResponseParser whose parserData maps the reply text to AccountDtails2Bean. The
 * constructor passes the callback, the request data and the id on to the base class unchanged.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.AccountDtails2Bean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads one bill entry of the account. The reply is parsed as AccountDtails2Bean.
 */
public class AccountDetailsModel extends AbstractStrPostModel {
    public AccountDetailsModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        // A path only, without a host.
        return "/customer/billDetailContent";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, AccountDtails2Bean.class);
        }
    }
}
