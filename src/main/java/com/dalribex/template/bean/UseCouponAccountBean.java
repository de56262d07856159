/*
 * Unlike most replies here, data is a plain String rather than a nested object, so the amount is
 * read directly from getData().
 */
package com.dalribex.template.bean;

/** Reply of /order/anountRemoveCoupon: the amount left to pay. */
public class UseCouponAccountBean {

    private String code;
    private String message;
    /**
     * Amount as text; parse it before any arithmetic and allow for null.
     */
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
