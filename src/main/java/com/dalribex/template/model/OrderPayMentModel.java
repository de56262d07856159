/*
 * Sets the payment path under /consumption and a reply parser. EventalSetMoneyModel uses the same
 * bean type for balance recharges.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderPayMentBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Pays an order by balance, WeChat, Alipay or UnionPay. The reply is parsed as OrderPayMentBean.
 */
public class OrderPayMentModel extends AbstractStrPostModel {
    public OrderPayMentModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        // This path shares the /consumption prefix with the balance path. Both replies use one
        // bean type, so parsing cannot tell which endpoint answered.
        return "/consumption/doPayment";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, OrderPayMentBean.class);
        }
    }
}
