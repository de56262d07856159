package com.dalribex.template.fragment;

import android.widget.BaseAdapter;

import com.dalribex.template.AppResources;
import com.dalribex.template.adapter.CouponAdapter2;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.utils.SignUtils;

import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

/**
 * 优惠券 Fragment: the user's coupons that are still valid, ten to a page, drawn by CouponAdapter2.
 * Used and expired coupons are on CouponHistoryActivity.
 */
public class CouponListFragment extends PagedRowsFragment<CouponListBean.DataEntity.ListEntity> {

	public CouponListFragment() {
		super(AppResources.LayoutRes.fragment_coupon_list, AppResources.IdRes.refresh_coupon_list, AppResources.IdRes.ndv_coupon_nodata);
	}

	@Override
	BaseAdapter createAdapter() {
		return new CouponAdapter2(getActivity(), rows, AppResources.LayoutRes.item_coupon_history);
	}

	/**
	 * The list of /coupon/listV230 without an order. As in its other callers, the sign covers
	 * customerId only.
	 */
	@Override
	AbstractModel request(RequestMap params) {
		params.put("token", SignUtils.generateSign("/coupon/listV230", params));
		putPage(params);
		return new CouponCountListModel(this, params, layoutId);
	}

	@Override
	public void loadData(Object data, int requestId) {
		if (requestId == layoutId && isAdded()) {
			CouponListBean bean = (CouponListBean) data;
			showPage(bean.getCode(), bean.getMessage(), bean.getData() == null ? null : bean.getData().getList());
		}
	}

	/** CouponAdapter2 draws only coupons that are not expired (isExpires "0"), so only those are kept. */
	@Override
	boolean keeps(CouponListBean.DataEntity.ListEntity coupon) {
		return "0".equals(coupon.getIsExpires());
	}
}
