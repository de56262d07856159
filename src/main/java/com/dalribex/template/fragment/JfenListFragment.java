package com.dalribex.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.JfenListBean;
import com.dalribex.template.model.JfenListModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.adapter.ItemAdapter;
import com.zalleria.library.fragment.PageListFragment;
import com.zalleria.library.holder.ViewHolder;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分列表 Fragment: the user's points above the points earned, ten to a page.
 */
public class JfenListFragment extends PageListFragment<ListView, AbstractModel> {

	private static final int PAGE_SIZE = 10;

	private TextView totalView;
	private PullToRefreshListView refreshList;
	private NoDataView emptyView;
	private final List<JfenListBean.DataEntity.ListEntity> points = new ArrayList<JfenListBean.DataEntity.ListEntity>();
	private ItemAdapter<JfenListBean.DataEntity.ListEntity> adapter;
	/** True while the last page came back full, so a pull up asks for the next one. */
	private boolean hasMore;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(AppResources.LayoutRes.fragment_jfen_list, container, false);
		totalView = (TextView) rootView.findViewById(AppResources.IdRes.tv_jfen_total);
		refreshList = (PullToRefreshListView) rootView.findViewById(AppResources.IdRes.refresh_jfen_list);
		emptyView = (NoDataView) rootView.findViewById(AppResources.IdRes.ndv_jfen_nodata);
		return rootView;
	}

	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		adapter = new ItemAdapter<JfenListBean.DataEntity.ListEntity>(getActivity(), points,
				AppResources.LayoutRes.item_total_consumption) {
			@Override
			public void convert(ViewHolder holder, JfenListBean.DataEntity.ListEntity item) {
				((TextView) holder.findView(AppResources.IdRes.tv_text)).setText(item.getRemark() + "\n" + item.getDate());
				((TextView) holder.findView(AppResources.IdRes.tv_price)).setText("+" + item.getIntegrate());
			}
		};
		refreshList.setAdapter(adapter);
		return refreshList;
	}

	@Override
	public AbstractModel createModel() {
		RequestMap params = new RequestMap();
		if (points.isEmpty()) {
			params.setShowNetDialog(getActivity());
		}
		params.put("customerId", UserPrefs.getUserIdStr());
		params.put("pageNumber", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		params.put("token", SignUtils.generateSign("/customer/integrateList", params));
		return new JfenListModel(this, params, AppResources.LayoutRes.fragment_jfen_list);
	}

	@Override
	public int getPageCount() {
		return hasMore ? currentPage + 1 : currentPage;
	}

	/** Page 1 replaces the points earned and later pages are appended; the total is always shown. */
	@Override
	public void loadData(Object data, int requestId) {
		if (requestId != AppResources.LayoutRes.fragment_jfen_list || !isAdded()) {
			return;
		}
		JfenListBean bean = (JfenListBean) data;
		if ("10000".equals(bean.getCode()) && bean.getData() != null) {
			if (hasText(bean.getData().getIntegrate())) {
				totalView.setText("我的积分：" + bean.getData().getIntegrate());
			}
			List<JfenListBean.DataEntity.ListEntity> page = bean.getData().getList();
			if (currentPage == 1) {
				points.clear();
			}
			if (page != null) {
				points.addAll(page);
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
		emptyView.setVisibility(points.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
