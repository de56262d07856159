/*
 * Binds the path "/order/anountRemoveCoupon" to a parser that turns the raw response string into a
 * UseCouponAccountBean. The constructor passes callback, bean and viewId unchanged to
 * AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.UseCouponAccountBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

public class SetUseCouponAccountModel extends AbstractStrPostModel {
    public SetUseCouponAccountModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/order/anountRemoveCoupon";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // getBean maps the result text onto UseCouponAccountBean, and the bean comes back
            // typed as Object, so callers must cast it.
            return getBean(result, UseCouponAccountBean.class);
        }
    }
}
