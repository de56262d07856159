package com.dalribex.template.bean;

/** Plain reply of a request that only reports success: code ("10000" on success) and message. */
public class StatusBean {

    private String code;
    private String message;
    private String date;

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

    /** Extra value of some replies, such as the code sent by SMS. */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
