/*
 * Holds the reply's code and message and a list of price log entries. The entry type is not
 * declared here; it reuses the class nested inside OrderBean.
 */
package com.dalribex.template.bean;

import java.util.List;

/** Reply of /order/getPriceDetail. */
public class PriceDetailBean {

    private String code;
    private String message;
    /**
     * Stays null until setData is called, so callers check for null as well as for an empty list.
     */
    private List<OrderBean.DataEntity.ListEntity.PriceLogEntity> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<OrderBean.DataEntity.ListEntity.PriceLogEntity> getData() {
        return data;
    }

    public void setData(List<OrderBean.DataEntity.ListEntity.PriceLogEntity> data) {
        this.data = data;
    }
}
