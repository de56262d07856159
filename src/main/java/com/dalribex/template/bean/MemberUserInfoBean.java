/*
 * Holds the parsed user lookup reply: code, message and a DataEntity with the account's details.
 * Only DataEntity implements Serializable, so the nested object alone, not the outer reply, can be
 * written into an Intent extra or any Java serialization stream.
 */
package com.dalribex.template.bean;

import java.io.Serializable;

/** Reply of /customer/findUser. */
public class MemberUserInfoBean {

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

    /** Handed to the account screen as the "entry" extra. */
    public static class DataEntity implements Serializable {

        /**
         * No serialVersionUID is declared, so Java derives one from the class shape; adding,
         * removing or retyping a field changes it, and a copy serialized before that change then
         * fails to read with InvalidClassException. Every field is a String or an int, both
         * serializable, so the whole object serializes.
         */
        private String imgpath;
        private String invitationcode;
        private String mobile;
        private String messagesize;
        private String identityapprove;
        /**
         * memberType and isCompany are primitive ints, so an unset value reads as 0 rather than
         * null; a caller cannot tell a missing value from a sent 0.
         */
        private int memberType;
        private int isCompany;
        private String account;
        private String remainmoney;

        public String getImgpath() {
            return imgpath;
        }

        public void setImgpath(String imgpath) {
            this.imgpath = imgpath;
        }

        public String getInvitationcode() {
            return invitationcode;
        }

        public void setInvitationcode(String invitationcode) {
            this.invitationcode = invitationcode;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMessagesize() {
            return messagesize;
        }

        public void setMessagesize(String messagesize) {
            this.messagesize = messagesize;
        }

        public String getIdentityapprove() {
            return identityapprove;
        }

        public void setIdentityapprove(String identityapprove) {
            this.identityapprove = identityapprove;
        }

        public int getMemberType() {
            return memberType;
        }

        public void setMemberType(int memberType) {
            this.memberType = memberType;
        }

        public int getIsCompany() {
            return isCompany;
        }

        public void setIsCompany(int isCompany) {
            this.isCompany = isCompany;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getRemainmoney() {
            return remainmoney;
        }

        public void setRemainmoney(String remainmoney) {
            this.remainmoney = remainmoney;
        }
    }
}
