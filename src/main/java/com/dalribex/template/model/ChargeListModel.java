package com.dalribex.template.model;

import com.dalribex.template.bean.ChargeListBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads a page of the account's bills for ChargeFragment. The reply is parsed as ChargeListBean.
 * No given file names this path; it is the one the API stand-in serves for this list.
 */
public class ChargeListModel extends AbstractStrPostModel {
    public ChargeListModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customer/billList";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, ChargeListBean.class);
        }
    }
}
