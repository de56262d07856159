/*
 * Ties the path "interface/weekorder/submitWeekOrder" to a parser that reads the response into a
 * SubmitWeekOrderBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.SubmitWeekOrderBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;

public class SubmitWeekOrderModel extends AbstractStrPostModel {

    @Override
    public String getUrl() {
        return "interface/weekorder/submitWeekOrder";
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    /**
     * The constructor is protected and takes no arguments: the base class gets a null callback, a
     * null bean and view id 0, so only subclasses or this package can instantiate it.
     */
    protected SubmitWeekOrderModel() {
        super(null, null, 0);
    }

    private class ResponseParser extends BaseResponse {
        @Override
        public Object parserData(String result) {
            return getBean(result, SubmitWeekOrderBean.class);
        }
    }
}
