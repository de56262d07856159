/*
 * Holds the parsed member-status reply, whose data is a primitive int; an int field starts at 0
 * unless set, so a reply that omits data reads the same as the 0 case.
 */
package com.dalribex.template.bean;

/** Reply of the member-status request: 0 means no deposit yet. */
public class MemberActionBean {

    private String code;
    private String message;
    private int data;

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

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
