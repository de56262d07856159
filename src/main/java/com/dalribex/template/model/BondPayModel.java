package com.dalribex.template.model;

import com.dalribex.template.bean.OrderPayMentBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Starts the payment of the deposit by WeChat (paymentType 1) or Alipay (4). The reply is parsed
 * as OrderPayMentBean.
 */
public class BondPayModel extends AbstractStrPostModel {
    public BondPayModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        // No file names this endpoint (its callers send no sign); the path is chosen in the style
        // of the others.
        return "/consumption/payDeposit";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, OrderPayMentBean.class);
        }
    }
}
