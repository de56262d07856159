package com.dalribex.template.model;

import com.dalribex.template.bean.JfenListBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the user's points and a page of the points earned, for JfenListFragment. The reply is
 * parsed as JfenListBean.
 * No given file names this path; it is the one the API stand-in serves for this list.
 */
public class JfenListModel extends AbstractStrPostModel {
    public JfenListModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customer/integrateList";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, JfenListBean.class);
        }
    }
}
