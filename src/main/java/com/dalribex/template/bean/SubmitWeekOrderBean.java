/*
 * Holds just the reply's code and message. No payload field exists, so the caller works from those
 * two strings.
 */
package com.dalribex.template.bean;

/** Reply of interface/weekorder/submitWeekOrder. */
public class SubmitWeekOrderBean {

    private String code;
    private String message;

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
}
