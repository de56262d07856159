/*
 * Holds the parsed company-customer reply: a code and message pair beside a nested DataBean with
 * the result. Both DataBean fields stay Strings, so a caller compares isCompanyCustomer as text
 * with equals rather than as a number or boolean.
 */
package com.dalribex.template.bean;

/** Reply of /customer/isCompanyCustomer. */
public class IsCompanyBean {

    private String code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it is built on its own without an IsCompanyBean; data stays null until
     * setData runs.
     */
    public static class DataBean {

        private String isCompanyCustomer;
        private String companyName;

        public String getIsCompanyCustomer() {
            return isCompanyCustomer;
        }

        public void setIsCompanyCustomer(String isCompanyCustomer) {
            this.isCompanyCustomer = isCompanyCustomer;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
    }
}
