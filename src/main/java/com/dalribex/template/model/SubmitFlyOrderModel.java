/*
 * Maps the path "/interface/flyOrder/submitFlyOrder" to a parser that builds a SubmitFlyBean from
 * the response text.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.SubmitFlyBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;

public class SubmitFlyOrderModel extends AbstractStrPostModel {

    @Override
    public String getUrl() {
        return "/interface/flyOrder/submitFlyOrder";
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    /**
     * The constructor takes no arguments and passes a null callback, a null bean and view id 0.
     * Being protected, only subclasses or classes in this package can create one.
     */
    protected SubmitFlyOrderModel() {
        super(null, null, 0);
    }

    private class ResponseParser extends BaseResponse {
        @Override
        public Object parserData(String result) {
            return getBean(result, SubmitFlyBean.class);
        }
    }
}
