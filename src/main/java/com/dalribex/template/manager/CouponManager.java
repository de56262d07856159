package com.dalribex.template.manager;

import com.dalribex.template.listener.CouponSelectListener;

/**
 * Hands the coupon chosen in CouponSelectActivity to the payment screen that registered for it.
 */
public class CouponManager {

    private static CouponManager instance;

    private CouponSelectListener listener;

    public static synchronized CouponManager getInstance() {
        if (instance == null) {
            instance = new CouponManager();
        }
        return instance;
    }

    /** The last screen registered receives the choices; it replaces any earlier one. */
    public void register(CouponSelectListener listener) {
        this.listener = listener;
    }

    public void setAmountText(String amount) {
        if (listener != null) {
            listener.onCouponValue(amount);
        }
    }

    public void setCouponText(String text) {
        if (listener != null) {
            listener.onCouponText(text);
        }
    }

    public void setCouponId(String couponId) {
        if (listener != null) {
            listener.onCouponIdChanged(couponId);
        }
    }
}
