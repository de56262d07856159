/*
 * Loads the list of customer guide pages from the sysGuide path; createParser supplies a parser
 * that turns the reply text into a CustomerGuideBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CustomerGuideBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the user guide pages. The reply is parsed as CustomerGuideBean.
 */
public class SetCustomerGuideModel extends AbstractStrPostModel {
    public SetCustomerGuideModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/sysGuide/customerGuideList";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // The parsed bean goes out as an Object to the callback, which casts it back to
            // CustomerGuideBean.
            return getBean(result, CustomerGuideBean.class);
        }
    }
}
