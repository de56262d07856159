/*
 * Holds the cancel-order reply: a code and message wrapper around a DataEntity that reports the
 * order's new state and a charge flag, both as text.
 */
package com.dalribex.template.bean;

/** Reply of /order/orderCancel. */
public class CancelOrderBean {

    private String code;
    private String message;
    private DataEntity data;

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

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {

        /**
         * Both values are Strings, so put the literal first, e.g. "1".equals(isCharge), to get
         * false rather than an exception when one is null.
         */
        private String orderState;
        private String isCharge;

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getIsCharge() {
            return isCharge;
        }

        public void setIsCharge(String isCharge) {
            this.isCharge = isCharge;
        }
    }
}
