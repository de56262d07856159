/*
 * Wraps two text flags, one for pickup and one for return, in a data object behind the code and
 * message envelope, with direct accessors.
 */
package com.dalribex.template.bean;

/** Reply of the pickup/return photo settings: "1" asks for photos. */
public class GettakeReturnSettingBean {

    private String code;
    private String message;
    /**
     * Null when the reply has no data, so check it before reading either flag.
     */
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
         * Both flags are strings, not booleans, so null or an unexpected value reaches the reader
         * unchanged.
         */
        private String iftakeImg;
        private String ifreturnImg;

        public String getIftakeImg() {
            return iftakeImg;
        }

        public void setIftakeImg(String iftakeImg) {
            this.iftakeImg = iftakeImg;
        }

        public String getIfreturnImg() {
            return ifreturnImg;
        }

        public void setIfreturnImg(String ifreturnImg) {
            this.ifreturnImg = ifreturnImg;
        }
    }
}
