/*
 * Carries the code, the message and a data object whose single field is the path the server stored
 * the file under. Read it as getData().getRelativePath().
 */
package com.dalribex.template.bean;

/** Reply of /upload: the stored path of the uploaded file. */
public class UploaderImageBean {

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
         * Kept as received and null until set; check both data and this field before use.
         */
        private String relativePath;

        public String getRelativePath() {
            return relativePath;
        }

        public void setRelativePath(String relativePath) {
            this.relativePath = relativePath;
        }
    }
}
