/*
 * Carries the reply's code and message and a data object that holds only an order id. Callers read
 * it as getData().getOrderId() after checking that data is not null.
 */
package com.dalribex.template.bean;

/** Reply of /interface/weekorder/reletWeekOrder. */
public class ReletWeekOrderBean {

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
         * Order id kept as a String, not a number; null until set.
         */
        private String orderId;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
