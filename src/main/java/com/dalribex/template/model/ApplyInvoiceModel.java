/*
 * Ties a POST model to the invoice-add path under /customerInvoice and supplies the parser for its
 * reply. InvoiceFirstListModel uses the same path prefix.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Applies for an invoice of an order. The reply is parsed as StatusBean.
 */
public class ApplyInvoiceModel extends AbstractStrPostModel {
    public ApplyInvoiceModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        // Builds a new parser on each call. Because it is a non-static inner class, the parser
        // holds a reference to this model.
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customerInvoice/invoiceAdd";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, StatusBean.class);
        }
    }
}
