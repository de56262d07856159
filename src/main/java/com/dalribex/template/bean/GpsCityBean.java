/*
 * Keeps the city id and display name in a data object behind the code and message envelope, with
 * plain accessors.
 */
package com.dalribex.template.bean;

/**
 * Reply of /city/gpsCity: the open city at the given position (code "10006" when the city is not
 * served).
 */
public class GpsCityBean {

    private String code;
    private String message;
    /**
     * Null when the reply carries no data object, so check it and the code before reading the id.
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
         * The id is text, so compare it with equals rather than ==.
         */
        private String id;
        private String showname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShowname() {
            return showname;
        }

        public void setShowname(String showname) {
            this.showname = showname;
        }
    }
}
