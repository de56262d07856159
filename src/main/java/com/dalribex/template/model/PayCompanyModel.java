/*
 * Pays an order from the company account: getUrl names the payment path, and createParser hands
 * the base model a parser that maps the reply text onto OrderPayMentBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderPayMentBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Pays an order from the company account. The reply is parsed as OrderPayMentBean.
 */
public class PayCompanyModel extends AbstractStrPostModel {
    public PayCompanyModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/consumption/doPayment4Ent";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // The parsed bean goes out as a plain Object, so whoever receives the reply casts it
            // back to OrderPayMentBean.
            return getBean(result, OrderPayMentBean.class);
        }
    }
}
