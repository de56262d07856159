package com.dalribex.template.listener;

/**
 * Receives the coupon picked on the coupon screen: the amount left to pay, the coupon text to show
 * and the coupon id (null when no coupon is used).
 */
public interface CouponSelectListener {

    void onCouponValue(String couponValue);

    void onCouponText(String couponText);

    void onCouponIdChanged(String couponId);
}
