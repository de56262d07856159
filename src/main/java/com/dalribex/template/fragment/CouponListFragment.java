package com.dalribex.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalribex.template.AppResources;
import com.dalribex.template.adapter.CouponAdapter2;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.fragment.PageListFragment;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券 Fragment: the user's coupons that are still valid, ten to a page, drawn by CouponAdapter2.
 * Used and expired coupons are on CouponHistoryActivity.
 */
public class CouponListFragment extends PageListFragment<ListView, AbstractModel> {

	private static final int PAGE_SIZE = 10;

	private PullToRefreshListView refreshList;
	private NoDataView emptyView;
	private final List<CouponListBean.DataEntity.ListEntity> coupons = new ArrayList<CouponListBean.DataEntity.ListEntity>();
	private CouponAdapter2 adapter;
	/** True while the last page came back full, so a pull up asks for the next one. */
	private boolean hasMore;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(AppResources.LayoutRes.fragment_coupon_list, container, false);
		refreshList = (PullToRefreshListView) rootView.findViewById(AppResources.IdRes.refresh_coupon_list);
		emptyView = (NoDataView) rootView.findViewById(AppResources.IdRes.ndv_coupon_nodata);
		return rootView;
	}

	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		adapter = new CouponAdapter2(getActivity(), coupons, AppResources.LayoutRes.item_coupon_history);
		refreshList.setAdapter(adapter);
		return refreshList;
	}

	/**
	 * The list of /coupon/listV230 without an order. As in its other callers, the sign covers
	 * customerId only.
	 */
	@Override
	public AbstractModel createModel() {
		RequestMap params = new RequestMap();
		if (coupons.isEmpty()) {
			params.setShowNetDialog(getActivity());
		}
		params.put("customerId", UserPrefs.getUserIdStr());
		params.put("token", SignUtils.generateSign("/coupon/listV230", params));
		params.put("pageNumber", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		return new CouponCountListModel(this, params, AppResources.LayoutRes.fragment_coupon_list);
	}

	@Override
	public int getPageCount() {
		return hasMore ? currentPage + 1 : currentPage;
	}

	/**
	 * Page 1 replaces the coupons and later pages are appended. CouponAdapter2 draws only coupons
	 * that are not expired (isExpires "0"), so only those are kept.
	 */
	@Override
	public void loadData(Object data, int requestId) {
		if (requestId != AppResources.LayoutRes.fragment_coupon_list || !isAdded()) {
			return;
		}
		CouponListBean bean = (CouponListBean) data;
		if ("10000".equals(bean.getCode()) && bean.getData() != null) {
			List<CouponListBean.DataEntity.ListEntity> page = bean.getData().getList();
			if (currentPage == 1) {
				coupons.clear();
			}
			if (page != null) {
				for (CouponListBean.DataEntity.ListEntity coupon : page) {
					if ("0".equals(coupon.getIsExpires())) {
						coupons.add(coupon);
					}
				}
			}
			hasMore = page != null && page.size() >= PAGE_SIZE;
			adapter.notifyDataSetChanged();
		} else if (hasText(bean.getMessage())) {
			showToast(bean.getMessage());
		}
		showEmptyView();
	}

	@Override
	protected void onRequestError(String tag, String msg, int statusCode) {
		if (isAdded()) {
			showToast(msg);
			showEmptyView();
		}
	}

	/** The empty view lies over the list, which stays under it so it can still be pulled. */
	private void showEmptyView() {
		emptyView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
