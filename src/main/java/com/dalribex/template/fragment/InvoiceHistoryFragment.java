package com.dalribex.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.InvoiceListBean;
import com.dalribex.template.model.InvoiceListModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.InvoiceDetailActivity;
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
 * 开票历史 Fragment: the invoices the user applied for, ten to a page. An invoice opens
 * InvoiceDetailActivity.
 */
public class InvoiceHistoryFragment extends PageListFragment<ListView, AbstractModel> implements AdapterView.OnItemClickListener {

	private static final int PAGE_SIZE = 10;

	private PullToRefreshListView refreshList;
	private NoDataView emptyView;
	private final List<InvoiceListBean.DataEntity.ListEntity> invoices = new ArrayList<InvoiceListBean.DataEntity.ListEntity>();
	private ItemAdapter<InvoiceListBean.DataEntity.ListEntity> adapter;
	/** True while the last page came back full, so a pull up asks for the next one. */
	private boolean hasMore;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(AppResources.LayoutRes.fragment_invoice_history, container, false);
		refreshList = (PullToRefreshListView) rootView.findViewById(AppResources.IdRes.refresh_invoice_history);
		emptyView = (NoDataView) rootView.findViewById(AppResources.IdRes.ndv_invoice_history_nodata);
		return rootView;
	}

	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		adapter = new ItemAdapter<InvoiceListBean.DataEntity.ListEntity>(getActivity(), invoices,
				AppResources.LayoutRes.item_total_consumption) {
			@Override
			public void convert(ViewHolder holder, InvoiceListBean.DataEntity.ListEntity item) {
				// The kind and status read as on the detail screen: openInvoiceType "1" is
				// electronic; isopen "0" in progress, "2" rejected, anything else issued.
				String kind = "1".equals(item.getOpenInvoiceType()) ? "电子发票" : "纸质发票";
				String status = "0".equals(item.getIsopen()) ? "申请中" : "2".equals(item.getIsopen()) ? "驳回" : "已开具";
				((TextView) holder.findView(AppResources.IdRes.tv_text)).setText(
						item.getInname() + "\n" + kind + "  " + status);
				((TextView) holder.findView(AppResources.IdRes.tv_price)).setText("¥" + item.getMoney());
			}
		};
		refreshList.setAdapter(adapter);
		refreshList.setOnItemClickListener(this);
		return refreshList;
	}

	@Override
	public AbstractModel createModel() {
		RequestMap params = new RequestMap();
		if (invoices.isEmpty()) {
			params.setShowNetDialog(getActivity());
		}
		params.put("customerId", UserPrefs.getUserIdStr());
		params.put("pageNumber", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		params.put("token", SignUtils.generateSign("/customerInvoice/invoiceList", params));
		return new InvoiceListModel(this, params, AppResources.LayoutRes.fragment_invoice_history);
	}

	@Override
	public int getPageCount() {
		return hasMore ? currentPage + 1 : currentPage;
	}

	/** Page 1 replaces the invoices and later pages are appended. */
	@Override
	public void loadData(Object data, int requestId) {
		if (requestId != AppResources.LayoutRes.fragment_invoice_history || !isAdded()) {
			return;
		}
		InvoiceListBean bean = (InvoiceListBean) data;
		if ("10000".equals(bean.getCode()) && bean.getData() != null) {
			List<InvoiceListBean.DataEntity.ListEntity> page = bean.getData().getList();
			if (currentPage == 1) {
				invoices.clear();
			}
			if (page != null) {
				invoices.addAll(page);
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
		emptyView.setVisibility(invoices.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The refresh header takes the first row, so the row's item is asked of the list.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof InvoiceListBean.DataEntity.ListEntity) {
			InvoiceDetailActivity.start(getActivity(), (InvoiceListBean.DataEntity.ListEntity) item);
		}
	}
}
