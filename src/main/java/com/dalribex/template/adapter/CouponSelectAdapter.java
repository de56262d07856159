/*
 * Binds coupon rows for picking a coupon, drawing the same amount and discount layouts as
 * CouponAdapter2 plus a check icon, with grey text for coupons that cannot be used. The selection
 * is a list of row positions: select, deselect and clear change it, and convertWithPosition reads
 * it to show or hide the check icon. None of these three methods redraws, so icons follow the list
 * only once rows are bound again. Binding an unusable coupon also removes its position from the
 * selection.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券适配器
 */
public class CouponSelectAdapter extends ItemAdapter<CouponListBean.DataEntity.ListEntity> {
    private Context context3;
    /**
     * Holds row indexes, not coupons, so a selection refers to whatever item is at that index
     * after the data changes. The values are boxed Integers, which matters in deselect.
     */
    private List<Integer> selectedPositions;

    public CouponSelectAdapter(Context context, List<CouponListBean.DataEntity.ListEntity> data, int layoutId) {
        super(context, data, layoutId);
        context3 = context;
        selectedPositions = new ArrayList<>();
    }

    /**
     * Does nothing; all binding happens in convertWithPosition, which also receives the row
     * position the selection needs.
     */
    @Override
    public void convert(ViewHolder holder, CouponListBean.DataEntity.ListEntity item) {
    }

    @Override
    public void convertWithPosition(ViewHolder holder, final CouponListBean.DataEntity.ListEntity item, final int position) {
        LinearLayout ll_coupon = (LinearLayout) holder.findView(AppResources.IdRes2.ll_couponse);//优惠券
        RelativeLayout rl_coupon = (RelativeLayout) holder.findView(AppResources.IdRes2.rl_couponse);//优惠券
        ExpandableTextView expandableTextView1 = (ExpandableTextView) holder.findView(AppResources.IdRes2.expandable1).findViewById(AppResources.IdRes2.expand_text_view);
        // The inner TextView with id expandable_text is fetched only so that the description text
        // can be recolored in the usable and unusable branches.
        TextView expandText1 = (TextView) expandableTextView1.findViewById(AppResources.IdRes2.expandable_text);//描述的内容

        ExpandableTextView expandableTextView2 = (ExpandableTextView) holder.findView(AppResources.IdRes2.expandable2).findViewById(AppResources.IdRes2.expand_text_view);
        TextView expandText2 = (TextView) expandableTextView2.findViewById(AppResources.IdRes2.expandable_text);//描述的内容

        TextView tv_coupon_item_type = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_type);//优惠券的类型
        TextView tv_coupon_item_money = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_money);//优惠券金额
        TextView tv_coupon_item_enddate = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_enddate);//优惠券的有效期
        ImageView iv_coupon_item_type = (ImageView) holder.findView(AppResources.IdRes2.iv_coupon_item_type);//优惠券的类型图片
        TextView tv_coupon_item_ticket = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_type);//优惠券的类型
        ImageView iv_coupon_item_pic = (ImageView) holder.findView(AppResources.IdRes2.iv_coupon_item_pic);//优惠券的图片对号
        TextView tv_mon_fuhao = (TextView) holder.findView(AppResources.IdRes2.tv_mon_fuhao);//￥
        TextView tv_discount_xia = (TextView) holder.findView(AppResources.IdRes2.tv_discount);//折扣灰色
        TextView tv_discount_xia2 = (TextView) holder.findView(AppResources.IdRes2.tv_discount);//折扣灰色
        TextView tv_discount = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_dismoney);//折扣
        RelativeLayout rl_discount = (RelativeLayout) holder.findView(AppResources.IdRes2.rl_discount);//折扣
        LinearLayout ll_discount = (LinearLayout) holder.findView(AppResources.IdRes2.ll_discount);//折扣布局
        TextView tv_coupon_item_disenddate = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_disenddate);//有效期文字
        TextView tv_coupon_item_distype = (TextView) holder.findView(AppResources.IdRes2.tv_coupon_item_distype);//有效期类型文字
        ImageView iv_discount_item_pic = (ImageView) holder.findView(AppResources.IdRes2.iv_discount_item_pic);//折扣券对号图标

        String endDate = item.getEndDate();
        // Long.valueOf throws NumberFormatException on a null or non-numeric endDate, so binding
        // fails for such a row.
        long endTimes = Long.valueOf(endDate).longValue();

        String discount = item.getDiscount();//折扣
        int zhekou = item.getZhekou();
        int type = item.getType();//优惠券类型 0是优惠卷，1是折扣卷
        String isExpires = item.getIsExpires();//是否过期，"0"是未过期

        String dateStr = DateUtils2.formatDate(endDate);
        String remark = item.getRemark();
        int couponType = item.getCouponType();
        //优惠券名字
        String couponName = item.getCouponName();
        //优惠价规则名字
        String ruleName = item.getRuleName();
        //最高抵扣金额
        String topDiscountMoney = item.getTopDiscountMoney();
        //是否可用
        String isUse = item.getIsUse();
        //最高抵扣金额的整数部分
        int indexOf = topDiscountMoney.indexOf(".");
        // Both layouts start hidden on each bind, so a coupon whose isExpires is not "0", or whose
        // type is neither 0 nor 1, shows neither layout, even on a reused view.
        ll_coupon.setVisibility(View.GONE);
        ll_discount.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(isExpires)) {
            if (isExpires.equals("0")) {
                //判断是否可用
                if (TextUtils.equals("0", isUse)) {
                    // An unusable coupon is dropped from the selection as soon as its row is
                    // drawn, so its check icon below stays hidden. Example: position 2 is selected
                    // and its isUse is "0", so deselect(2) runs, contains(2) becomes false and the
                    // icon is set INVISIBLE.
                    deselect(position);
                    //不可用的颜色
                    tv_coupon_item_type.setTextColor(context3.getResources().getColor(AppResources.ColorRes.text_coupon_notuse));
                    tv_coupon_item_money.setTextColor(context3.getResources().getColor(AppResources.ColorRes.text_coupon_notuse));
                    tv_discount.setTextColor(context3.getResources().getColor(AppResources.ColorRes.text_coupon_notuse));
                    tv_coupon_item_disenddate.setTextColor(context3.getResources().getColor(AppResources.ColorRes.text_coupon_notuse));
                    tv_coupon_item_distype.setTextColor(context3.getResources().getColor(AppResources.ColorRes.text_coupon_notuse));
                    tv_coupon_item_enddate.setTextColor(context3.getResources().getColor(AppResources.ColorRes.text_coupon_notuse));
                    expandText1.setTextColor(context3.getResources().getColor(AppResources.ColorRes.text_coupon_notuse));
                    expandText2.setTextColor(context3.getResources().getColor(AppResources.ColorRes.text_coupon_notuse));
                    tv_mon_fuhao.setTextColor(context3.getResources().getColor(AppResources.ColorRes.text_coupon_notuse));
                    tv_discount_xia.setTextColor(context3.getResources().getColor(AppResources.ColorRes.text_coupon_notuse));
                } else {
                    //可用的颜色
                    tv_coupon_item_type.setTextColor(context3.getResources().getColor(AppResources.ColorRes.shopping_conpan));
                    tv_coupon_item_money.setTextColor(context3.getResources().getColor(AppResources.ColorRes.main_color));
                    tv_discount.setTextColor(context3.getResources().getColor(AppResources.ColorRes.main_color));
                    tv_coupon_item_disenddate.setTextColor(context3.getResources().getColor(AppResources.ColorRes.shopping_conpan));
                    tv_coupon_item_distype.setTextColor(context3.getResources().getColor(AppResources.ColorRes.shopping_conpan));
                    tv_coupon_item_enddate.setTextColor(context3.getResources().getColor(AppResources.ColorRes.shopping_conpan));
                    expandText1.setTextColor(context3.getResources().getColor(AppResources.ColorRes.text_gray_color));
                    expandText2.setTextColor(context3.getResources().getColor(AppResources.ColorRes.text_gray_color));
                    tv_mon_fuhao.setTextColor(context3.getResources().getColor(AppResources.ColorRes.main_color));
                    tv_discount_xia.setTextColor(context3.getResources().getColor(AppResources.ColorRes.main_color));
                }
                if (type == 0) {//抵价卷
                    //优惠价卷
                    ll_coupon.setVisibility(View.VISIBLE);
                    ll_discount.setVisibility(View.GONE);
                    tv_coupon_item_enddate.setText("有效期至" + dateStr);//优惠券的有效期
                    if (!TextUtils.isEmpty(couponName)) {
                        tv_coupon_item_ticket.setText(couponName);
                    }

                    // The description is "ruleName\nremark" when both are set, remark alone when
                    // ruleName is empty, and cleared when remark is empty.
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
                        // The fraction is cut without rounding: "15.50" shows "15".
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
                    // The icon is reset to invisible first because the view may be reused from a
                    // selected row; it is shown only if this position is in selectedPositions.
                    iv_coupon_item_pic.setVisibility(View.INVISIBLE);
                    if (selectedPositions.contains(position)) {
                        iv_coupon_item_pic.setVisibility(View.VISIBLE);
                    }
                } else if (1 == type) {//折扣卷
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
                        // Same conversion as CouponAdapter2: "80" shows "8", "85" shows "8.5", "5"
                        // shows "0.5", "100" shows "10".
                        if (discount.endsWith("0") && discount.length() < 3) {
                            char chars = discount.charAt(0);
                            String string = "" + chars;
                            tv_discount.setText("" + string);
                        } else {
                            // A value longer than 3 characters matches no case and leaves the
                            // reused view's earlier text.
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
                    // Same reset-then-show rule as the amount layout, applied to the discount
                    // layout's own check icon.
                    iv_discount_item_pic.setVisibility(View.INVISIBLE);
                    if (selectedPositions.contains(position)) {
                        iv_discount_item_pic.setVisibility(View.VISIBLE);
                    }

                }

            }
        }

    }

    // 复选框被选中
    public void select(int position) {
        // There is no duplicate check: selecting one position twice stores it twice, and a single
        // deselect then leaves one copy, so the row still shows as selected.
        selectedPositions.add(position);
    }

    // 反选
    public void deselect(Integer position) {
        // The parameter is Integer so that List.remove(Object) removes the matching value; with an
        // int, List.remove(int) would remove by index. Example: with [5], deselect(5) removes the
        // 5, whereas removing index 5 would throw. Only one occurrence is removed.
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position);
        }
    }

    // 清空选中
    public void clear() {
        // Empties the selection without redrawing; the check icons disappear only when rows are
        // bound again.
        selectedPositions.clear();
    }
}
