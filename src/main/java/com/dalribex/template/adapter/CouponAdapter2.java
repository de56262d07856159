/*
 * Binds one row per coupon, choosing between two layouts in the same item view: the amount layout
 * for type 0 and the discount layout for type 1. Each bind parses and formats the end date, builds
 * the description from ruleName and remark into one of two ExpandableTextViews, and turns the
 * amount or discount string into display text. Rows are reused, so the branches set the visibility
 * and text of the views they use.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.utils.DateUtils2;
import com.zalleria.library.adapter.ItemAdapter;
import com.zalleria.library.holder.ViewHolder;
import com.zalleria.library.util.Logger;
import com.zalleria.library.view.expandabletextview.ExpandableTextView;

import java.util.List;

/**
 * 优惠券适配器
 */
public class CouponAdapter2 extends ItemAdapter<CouponListBean.DataEntity.ListEntity> {
    private Context context2;

    public CouponAdapter2(Context context, List<CouponListBean.DataEntity.ListEntity> data, int layoutId) {
        super(context, data, layoutId);
        context2 = context;
    }

    /**
     * Binds one coupon row. Rows are drawn only when isExpires is exactly "0"; any other or empty
     * value hides both the amount and the discount layouts.
     */
    @Override
    public void convert(ViewHolder holder, CouponListBean.DataEntity.ListEntity item) {
        RelativeLayout rl_coupon = (RelativeLayout) holder.findView(AppResources.IdRes2.rl_couponse);//优惠券
        LinearLayout ll_coupon = (LinearLayout) holder.findView(AppResources.IdRes2.ll_couponse);//优惠券
        // Each ExpandableTextView is looked up inside its own container (expandable1 for the
        // amount layout, expandable2 for the discount layout), because both containers hold a
        // child with the same id expand_text_view.
        ExpandableTextView expandableTextView1 = (ExpandableTextView) holder.findView(AppResources.IdRes2.expandable1).findViewById(AppResources.IdRes2.expand_text_view);
        ExpandableTextView expandableTextView2 = (ExpandableTextView) holder.findView(AppResources.IdRes2.expandable2).findViewById(AppResources.IdRes2.expand_text_view);
        TextView tv_topDiscountMoney = (TextView) holder.findView(AppResources.IdRes2.tv_topDiscountMoney);//最高打折金额
        TextView tv_coupon_item_type = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_type);//优惠券的类型
        TextView tv_coupon_item_money = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_money);//优惠券金额
        TextView tv_coupon_item_enddate = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_enddate);//优惠券的有效期
        ImageView iv_coupon_item_type = (ImageView) holder.findView(AppResources.IdRes2.iv_coupon_item_type);//优惠券的类型图片
        TextView tv_coupon_item_ticket = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_type);//优惠券的类型

        TextView tv_coupon_item_dismoney = (TextView) holder.findView(AppResources.IdRes2.tv_discount);//折扣灰色
        // This variable holds the view with id tv_coupon_item_dismoney, and it is the one that
        // receives the converted discount below.
        TextView tv_discount = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_dismoney);//折扣
        RelativeLayout rl_discount = (RelativeLayout) holder.findView(AppResources.IdRes2.rl_discount);//折扣
        LinearLayout ll_discount = (LinearLayout) holder.findView(AppResources.IdRes2.ll_discount);//折扣布局
        TextView tv_coupon_item_disenddate = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_disenddate);//有效期文字
        TextView tv_coupon_item_distype = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_distype);//有效期类型文字

        String endDate = item.getEndDate();
        // Long.valueOf throws NumberFormatException when endDate is null or not a number, so every
        // row needs a numeric end date string.
        long endTimes = Long.valueOf(endDate).longValue();

        String discount = item.getDiscount();//折扣
        int zhekou = item.getZhekou();
        int type = item.getType();//优惠券类型 0是优惠卷，1是折扣卷
        String isExpires = item.getIsExpires();//是否过期，"0"是未过期

        // The raw endDate string goes to DateUtils2.formatDate, and the result fills the "有效期至"
        // line in whichever layout is shown.
        String dateStr = DateUtils2.formatDate(endDate);
        //描述的文字
        String remark = item.getRemark();
        //券类型
        int couponType = item.getCouponType();
        // 最高抵扣金额
        String topDiscountMoney = item.getTopDiscountMoney();
        //优惠券名字
        String couponName = item.getCouponName();
        //优惠价规则名字
        String ruleName = item.getRuleName();
        //最高抵扣金额的整数部分
        // A null value throws here. Example: "20.00" shows "20".
        String substring2 = topDiscountMoney.split("\\.")[0];

        tv_topDiscountMoney.setText("(最高抵扣" + substring2 + "元)");//最高打折金额

        //只显示未过期的优惠券
        if (!"0".equals(isExpires)) {
            // Both layouts are hidden so that a reused view does not keep a previous row's layout
            // on screen for a coupon whose isExpires is not "0".
            ll_coupon.setVisibility(View.GONE);
            ll_discount.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(isExpires)) {
            if (isExpires.equals("0")) {
                // A type other than 0 or 1 sets neither layout, so the row keeps whatever
                // visibility the reused view had.
                if (type == 0) {
                    //优惠价卷
                    ll_coupon.setVisibility(View.VISIBLE);
                    ll_discount.setVisibility(View.GONE);
                    tv_coupon_item_enddate.setText("有效期至" + dateStr);//优惠券的有效期
                    // An empty couponName leaves the previous text in the reused view.
                    if (!TextUtils.isEmpty(couponName)) {
                        tv_coupon_item_ticket.setText(couponName);
                    }

                    // The description is "ruleName\nremark" when both are set, or remark alone
                    // when ruleName is empty; an empty remark clears the text even if ruleName is
                    // set.
                    if (!TextUtils.isEmpty(remark)) {
                        if (!TextUtils.isEmpty(ruleName))
                            expandableTextView1.setText(ruleName + "\n" + remark);
                        else
                            expandableTextView1.setText(remark);
                    } else {
                        expandableTextView1.setText("");
                    }

                    //优惠券钱币
                    String couponMoney = item.getCouponMoney();
                    if (!TextUtils.isEmpty(couponMoney)) {
                        // The fraction is dropped without rounding: "15.50" shows "15", "20" shows
                        // "20", and an empty value clears the text.
                        if (couponMoney.contains(".")) {
                            int point = couponMoney.indexOf(".");
                            String substring = couponMoney.substring(0, point);
                            tv_coupon_item_money.setText("" + substring);
                        } else {
                            tv_coupon_item_money.setText("" + couponMoney);
                        }
                    } else {
                        tv_coupon_item_money.setText("");
                    }
                } else if (1 == type) {
                    //折扣的布局显示
                    ll_coupon.setVisibility(View.GONE);
                    ll_discount.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(couponName)) {
                        tv_coupon_item_distype.setText(couponName);
                    }
                    tv_coupon_item_disenddate.setText("有效期至" + dateStr);//优惠券的有效期

                    if (!TextUtils.isEmpty(remark)) {
                        if (!TextUtils.isEmpty(ruleName))
                            expandableTextView2.setText(ruleName + "\n" + remark);
                        else
                            expandableTextView2.setText(remark);
                    } else {
                        expandableTextView2.setText("");
                    }

                    //折扣数字转成显示的折数
                    if (!TextUtils.isEmpty(discount)) {
                        Logger.d("TAG", "discount================" + discount);
                        // A trailing zero shows only the first digit: "80" shows "8".
                        if (discount.endsWith("0") && discount.length() < 3) {
                            char chars = discount.charAt(0);
                            String string = "" + chars;
                            tv_discount.setText("" + string);
                        } else {
                            // The other cases: "5" shows "0.5", "85" shows "8.5", and any
                            // 3-character value such as "100" shows "10". A value of "0" takes the
                            // branch above and shows "0". A value longer than 3 characters leaves
                            // the earlier text in place.
                            if (discount.length() == 1) {
                                tv_discount.setText("0." + discount);
                            } else if (discount.length() == 2) {
                                char chars1 = discount.charAt(0);
                                char chars2 = discount.charAt(1);
                                String string = chars1 + "." + chars2;
                                tv_discount.setText("" + string);
                            } else if (discount.length() == 3) {//10
                                tv_discount.setText("10");
                            }

                        }
                    } else {
                        tv_discount.setText("");
                    }
                }
            }
        }

    }

}
