/*
 * Holds the reply of a car-control call: a code and message wrapper around a DataEntity with a
 * result code and an order-finish flag. One type serves every operation, so which operation a
 * reply answers is known only to the code that sent the request.
 */
package com.dalribex.template.bean;

/** Reply of /operation/lock (unlock, lock, whistle, return). */
public class ControlOrderCarBean {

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
         * Both are text; compare them with the literal first, so a null value reads as no match.
         */
        private String resultCode;
        private String orderFinish;

        public String getResultCode() {
            return resultCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public String getOrderFinish() {
            return orderFinish;
        }

        public void setOrderFinish(String orderFinish) {
            this.orderFinish = orderFinish;
        }
    }
}
