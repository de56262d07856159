/*
 * Sets the path and reply parser for the coupons that apply to one order. CouponHistoryListModel
 * parses into the same CouponListBean type.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CouponListBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the coupons usable for an order. The reply is parsed as CouponListBean.
 */
public class CouponCountListModel extends AbstractStrPostModel {
    public CouponCountListModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        // Returns a new ResponseParser on each call. As an inner class, it keeps a link to this
        // model.
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/coupon/listV230";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, CouponListBean.class);
        }
    }
}
