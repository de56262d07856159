package com.zalleria.library.bean;

/**
 * The code and message that every server reply carries ("10000" is success).
 */
public class ResultBean {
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
