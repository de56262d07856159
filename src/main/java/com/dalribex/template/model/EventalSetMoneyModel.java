/*
 * Points a POST model at the balance path under /consumption. It reads the reply into the same
 * payment bean that OrderPayMentModel returns for order payments.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderPayMentBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Starts a recharge of the account balance. The reply is parsed as OrderPayMentBean.
 */
public class EventalSetMoneyModel extends AbstractStrPostModel {
    public EventalSetMoneyModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        // This path shares the /consumption prefix with the order payment path. Both replies use
        // one bean type, so parsing cannot tell the two endpoints apart.
        return "/consumption/payBalance";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, OrderPayMentBean.class);
        }
    }
}
