/*
 * Binds the company-customer check to its /customer path and to a reply parser. The rest is left
 * to AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.IsCompanyBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Asks whether the user rents for a company. The reply is parsed as IsCompanyBean.
 */
public class IsCompanyModel extends AbstractStrPostModel {
    public IsCompanyModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        // The path is fixed, and the reply type lives in ResponseParser below. A change in what
        // this endpoint returns needs an edit there too.
        return "/customer/isCompanyCustomer";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, IsCompanyBean.class);
        }
    }
}
