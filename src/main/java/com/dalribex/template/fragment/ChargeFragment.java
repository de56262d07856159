package com.dalribex.template.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.ChargeListBean;
import com.dalribex.template.model.ChargeListModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.ChargeDetail2Activity;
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
 * 账单明细 Fragment: the account's bills, ten to a page. A bill opens ChargeDetail2Activity, which
 * loads its detail by the bill's id and payType.
 */
public class ChargeFragment extends PageListFragment<ListView, AbstractModel> implements AdapterView.OnItemClickListener {

	private static final int PAGE_SIZE = 10;

	private PullToRefreshListView refreshList;
	private NoDataView emptyView;
	private final List<ChargeListBean.DataEntity.ListEntity> bills = new ArrayList<ChargeListBean.DataEntity.ListEntity>();
	private ItemAdapter<ChargeListBean.DataEntity.ListEntity> adapter;
	/** True while the last page came back full, so a pull up asks for the next one. */
	private boolean hasMore;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(AppResources.LayoutRes.fragment_charge, container, false);
		refreshList = (PullToRefreshListView) rootView.findViewById(AppResources.IdRes.refresh_charge);
		emptyView = (NoDataView) rootView.findViewById(AppResources.IdRes.ndv_charge_nodata);
		return rootView;
	}

	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		adapter = new ItemAdapter<ChargeListBean.DataEntity.ListEntity>(getActivity(), bills,
				AppResources.LayoutRes.item_total_consumption) {
			@Override
			public void convert(ViewHolder holder, ChargeListBean.DataEntity.ListEntity item) {
				// The type names are those of the detail screen: 1 recharge, 2 spend, else bonus.
				String type = item.getPayType() == 1 ? "充值" : item.getPayType() == 2 ? "消费" : "充值赠送";
				if (item.getIsSuccess() != 1) {
					type += "（支付失败）";
				}
				((TextView) holder.findView(AppResources.IdRes.tv_text)).setText(type + "\n" + item.getPayDate());
				((TextView) holder.findView(AppResources.IdRes.tv_price)).setText(
						(item.getPayType() == 2 ? "-¥" : "+¥") + item.getPayMoney());
			}
		};
		refreshList.setAdapter(adapter);
		refreshList.setOnItemClickListener(this);
		return refreshList;
	}

	@Override
	public AbstractModel createModel() {
		RequestMap params = new RequestMap();
		if (bills.isEmpty()) {
			params.setShowNetDialog(getActivity());
		}
		params.put("customerId", UserPrefs.getUserIdStr());
		params.put("pageNumber", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		params.put("token", SignUtils.generateSign("/customer/billList", params));
		return new ChargeListModel(this, params, AppResources.LayoutRes.fragment_charge);
	}

	@Override
	public int getPageCount() {
		return hasMore ? currentPage + 1 : currentPage;
	}

	/** Page 1 replaces the bills and later pages are appended. */
	@Override
	public void loadData(Object data, int requestId) {
		if (requestId != AppResources.LayoutRes.fragment_charge || !isAdded()) {
			return;
		}
		ChargeListBean bean = (ChargeListBean) data;
		if ("10000".equals(bean.getCode()) && bean.getData() != null) {
			List<ChargeListBean.DataEntity.ListEntity> page = bean.getData().getList();
			if (currentPage == 1) {
				bills.clear();
			}
			if (page != null) {
				bills.addAll(page);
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
		emptyView.setVisibility(bills.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The refresh header takes the first row, so the row's item is asked of the list.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof ChargeListBean.DataEntity.ListEntity) {
			ChargeListBean.DataEntity.ListEntity bill = (ChargeListBean.DataEntity.ListEntity) item;
			Intent intent = new Intent(getActivity(), ChargeDetail2Activity.class);
			intent.putExtra("id", bill.getId());
			intent.putExtra("payType", String.valueOf(bill.getPayType()));
			startActivity(intent);
		}
	}
}
