/*
 * Supplies the path and parser for one request. getUrl gives the endpoint path, and createParser
 * returns a ResponseParser whose parserData maps the reply text to RechargeBean. The constructor
 * passes the callback, the request data and the id on to the base class unchanged.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.RechargeBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the account balance shown on the payment screen. The reply is parsed as RechargeBean.
 */
public class AccountInfoModel extends AbstractStrPostModel {
    public AccountInfoModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        // A path only, without a host.
        return "/sysSetting/rechargeInfo";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, RechargeBean.class);
        }
    }
}
