/*
 * Reads back the review saved for an order: getUrl gives the selectOrderReview path, and
 * createParser gives a parser that maps the reply onto SelectOrderReviewBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.SelectOrderReviewBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the review of an order. The reply is parsed as SelectOrderReviewBean.
 */
public class SetSelectOrderReviewModel extends AbstractStrPostModel {
    public SetSelectOrderReviewModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        // This is the read side of the orderReview path that ReviewModel uses to send a review;
        // only the stored review comes back here.
        return "/order/selectOrderReview";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, SelectOrderReviewBean.class);
        }
    }
}
