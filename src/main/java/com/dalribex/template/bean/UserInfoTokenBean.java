/*
 * Holds the identity reply as plain fields with getters and setters. The top level carries the
 * status code and message, and the nested DataEntity carries the user's details. Within it,
 * authMaterialList holds one AuthMaterialListBean per extra paper. No method checks or converts a
 * value: each getter returns the field exactly as set, and a field that was never set stays null,
 * or 0 for the int fields.
 */
package com.dalribex.template.bean;

import java.util.List;

/** Reply of /customer/identityMessage: the identity data and papers of the user. */
public class UserInfoTokenBean {

    /**
     * Kept as a String; other replies in this app are treated as successful only when the code
     * equals "10000".
     */
    private String code;
    private String message;
    /**
     * Null until set, so read getData() with a null check before reaching any identity field.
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

        private String name;
        /**
         * A String rather than an enum, so compare it with "0".equals(...) style calls to stay
         * safe when it is null.
         */
        private String gender;
        private String auditStatus;
        private String identityApprove;
        /**
         * Kept as a String, so the number is passed on exactly as received, with no numeric
         * parsing or loss of leading characters.
         */
        private String idCardNo;
        private String idCardImg;
        private String identityCardUrl;
        private String driverLicenseImg;
        /**
         * Null when the reply has no materials and possibly empty otherwise; callers must handle
         * both before iterating.
         */
        private List<AuthMaterialListBean> authMaterialList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /** "0", "1" or "2". */
        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(String auditStatus) {
            this.auditStatus = auditStatus;
        }

        public String getIdentityApprove() {
            return identityApprove;
        }

        public void setIdentityApprove(String identityApprove) {
            this.identityApprove = identityApprove;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public void setIdCardNo(String idCardNo) {
            this.idCardNo = idCardNo;
        }

        public String getIdCardImg() {
            return idCardImg;
        }

        public void setIdCardImg(String idCardImg) {
            this.idCardImg = idCardImg;
        }

        public String getIdentityCardUrl() {
            return identityCardUrl;
        }

        public void setIdentityCardUrl(String identityCardUrl) {
            this.identityCardUrl = identityCardUrl;
        }

        public String getDriverLicenseImg() {
            return driverLicenseImg;
        }

        public void setDriverLicenseImg(String driverLicenseImg) {
            this.driverLicenseImg = driverLicenseImg;
        }

        /**
         * Returns the held list itself, so changes made through it show in this bean.
         */
        public List<AuthMaterialListBean> getAuthMaterialList() {
            return authMaterialList;
        }

        public void setAuthMaterialList(List<AuthMaterialListBean> authMaterialList) {
            this.authMaterialList = authMaterialList;
        }

        /** An extra paper the user may upload. */
        public static class AuthMaterialListBean {

            /**
             * A primitive, so it reads 0 when the reply carries no id.
             */
            private int id;
            private String name;
            /**
             * A primitive that defaults to 0 when absent, which under the rule on getIfrequired
             * reads as not required.
             */
            private int ifrequired;
            /**
             * Null when no image URL was set for this material.
             */
            private String imgUrl;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /** 1 when required. */
            public int getIfrequired() {
                return ifrequired;
            }

            public void setIfrequired(int ifrequired) {
                this.ifrequired = ifrequired;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }
    }
}
