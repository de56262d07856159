/*
 * Extends a weekly rental: getUrl names the week-order relet path, and createParser supplies a
 * parser that turns the reply text into a ReletWeekOrderBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.ReletWeekOrderBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Extends a weekly rental. The reply is parsed as ReletWeekOrderBean.
 */
public class ReletWeekOrderModel extends AbstractStrPostModel {
    public ReletWeekOrderModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/interface/weekorder/reletWeekOrder";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // Handed back as a plain Object; whoever receives the reply casts it to
            // ReletWeekOrderBean.
            return getBean(result, ReletWeekOrderBean.class);
        }
    }
}
