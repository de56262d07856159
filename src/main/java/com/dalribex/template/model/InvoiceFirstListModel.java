/*
 * Sets the invoice query path and a parser for the list of eligible orders. The path uses the
 * /customerInvoice prefix that ApplyInvoiceModel also uses.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.InvoiceNewListBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads the orders an invoice can be asked for. The reply is parsed as InvoiceNewListBean.
 */
public class InvoiceFirstListModel extends AbstractStrPostModel {
    public InvoiceFirstListModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customerInvoice/invoiceQuery";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            // The result comes back as an Object, so code reading it casts it to
            // InvoiceNewListBean.
            return getBean(result, InvoiceNewListBean.class);
        }
    }
}
