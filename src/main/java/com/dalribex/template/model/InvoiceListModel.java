package com.dalribex.template.model;

import com.dalribex.template.bean.InvoiceListBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;

/**
 * Loads a page of the invoices applied for, for InvoiceHistoryFragment. The reply is parsed as
 * InvoiceListBean.
 * No given file names this path; it is the one the API stand-in serves for this list.
 */
public class InvoiceListModel extends AbstractStrPostModel {
    public InvoiceListModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    public BaseResponse createParser() {
        return new ResponseParser();
    }

    @Override
    public String getUrl() {
        return "/customerInvoice/invoiceList";
    }

    private class ResponseParser extends BaseResponse {

        @Override
        public Object parserData(String result) {
            return getBean(result, InvoiceListBean.class);
        }
    }
}
