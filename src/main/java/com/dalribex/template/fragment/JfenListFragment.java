/*
 * Lists the user's points entries ten to a page on top of PagedRowsFragment and adds a total line
 * above the list. createContentView lets the base class inflate the layout and then finds the
 * total view in that root. loadData refreshes the total from each successful reply before handing
 * the page to showPage.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.JfenListBean;
import com.dalribex.template.model.JfenListModel;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.adapter.ItemAdapter;
import com.zalleria.library.holder.ViewHolder;

import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

/**
 * 积分列表 Fragment: the user's points above the points earned, ten to a page.
 */
public class JfenListFragment extends PagedRowsFragment<JfenListBean.DataEntity.ListEntity> {

	/**
	 * Set in createContentView. loadData writes to it, so it is only usable once the view has been
	 * created.
	 */
	private TextView totalView;

	public JfenListFragment() {
		super(AppResources.LayoutRes.fragment_jfen_list, AppResources.IdRes.refresh_jfen_list, AppResources.IdRes.ndv_jfen_nodata);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class inflates layoutId and binds the list and empty view, so the total view is
		// looked up in the same root it returns.
		View rootView = super.createContentView(inflater, container, savedInstanceState);
		totalView = (TextView) rootView.findViewById(AppResources.IdRes.tv_jfen_total);
		return rootView;
	}

	@Override
	BaseAdapter createAdapter() {
		return new ItemAdapter<JfenListBean.DataEntity.ListEntity>(getActivity(), rows,
				AppResources.LayoutRes.item_total_consumption) {
			// Each row shows the remark and date on two lines and the points as earned, e.g.
			// integrate "5" reads "+5".
			@Override
			public void convert(ViewHolder holder, JfenListBean.DataEntity.ListEntity item) {
				((TextView) holder.findView(AppResources.IdRes.tv_text)).setText(item.getRemark() + "\n" + item.getDate());
				((TextView) holder.findView(AppResources.IdRes.tv_price)).setText("+" + item.getIntegrate());
			}
		};
	}

	@Override
	AbstractModel request(RequestMap params) {
		putPage(params);
		params.put("token", SignUtils.generateSign("/customer/integrateList", params));
		return new JfenListModel(this, params, layoutId);
	}

	/** The total is shown with every page. */
	@Override
	public void loadData(Object data, int requestId) {
		if (requestId == layoutId && isAdded()) {
			JfenListBean bean = (JfenListBean) data;
			// The total changes only on code 10000 with a non-empty integrate, so a failed or
			// empty reply keeps the last total shown. For example, integrate "120" shows 我的积分：120.
			if ("10000".equals(bean.getCode()) && bean.getData() != null && hasText(bean.getData().getIntegrate())) {
				totalView.setText("我的积分：" + bean.getData().getIntegrate());
			}
			// The page goes to showPage whatever the code, so a failure still reaches its toast
			// and empty-view handling.
			showPage(bean.getCode(), bean.getMessage(), bean.getData() == null ? null : bean.getData().getList());
		}
	}
}
