package com.dalribex.template.adapter;

import android.content.Context;

import com.dalribex.template.bean.CouponListBean;
import com.zalleria.library.holder.ViewHolder;

import java.util.List;

/**
 * 历史优惠券适配器: the history's coupons, used or expired, each drawn as CouponAdapter2 draws a
 * coupon (CouponAdapter2 itself leaves an expired row undrawn).
 */
public class CouponAdapter extends CouponAdapter2 {

    public CouponAdapter(Context context, List<CouponListBean.DataEntity.ListEntity> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CouponListBean.DataEntity.ListEntity item) {
        String isExpires = item.getIsExpires();
        item.setIsExpires("0");
        super.convert(holder, item);
        item.setIsExpires(isExpires);
    }
}
