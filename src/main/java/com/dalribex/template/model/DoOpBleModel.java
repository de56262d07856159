package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Uploads the log of the Bluetooth unlock and lock attempts of an order. The reply is parsed as
 * StatusBean.
 */
public class DoOpBleModel extends AbstractStrPostModel {
    public DoOpBleModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/order/saveBluetoothVehicleLog";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, StatusBean.class);
        }
    }
}
