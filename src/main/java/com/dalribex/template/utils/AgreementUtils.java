/*
 * Records through ShareData, under one fixed key, that the user has accepted the privacy policy
 * and user agreement, and reads that flag back.
 */
package com.dalribex.template.utils;

import com.zalleria.library.tools.sharedata.ShareData;

/**
 * 用户协议
 */
public class AgreementUtils {

    /**
     * 同意用户协议
     */
    public static void agreeToPolicy() {
        ShareData.setShareBooleanData("IS_AGREE_YS_AND_XY", true);
    }

    /**
     * 是否同意用户协议
     */
    public static boolean isAgreedToPolicy() {
        return ShareData.getShareBooleanData("IS_AGREE_YS_AND_XY");
    }
}
