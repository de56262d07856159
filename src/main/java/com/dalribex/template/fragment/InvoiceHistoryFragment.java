/*
 * Lists the user's invoice applications on top of PagedRowsFragment. The constructor hands over
 * the layout, list and empty-view ids, and request adds and signs the paging fields for the
 * invoice list. loadData passes the reply's code, message and list to showPage, and a tapped row
 * opens its detail screen. The layout id also serves as the request id that loadData filters on.
 */
package com.dalribex.template.fragment;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.InvoiceListBean;
import com.dalribex.template.model.InvoiceListModel;
import com.dalribex.template.ui.activity.InvoiceDetailActivity;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.adapter.ItemAdapter;
import com.zalleria.library.holder.ViewHolder;

import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

/**
 * 开票历史 Fragment: the invoices the user applied for, ten to a page. An invoice opens
 * InvoiceDetailActivity.
 */
public class InvoiceHistoryFragment extends PagedRowsFragment<InvoiceListBean.DataEntity.ListEntity> {

	public InvoiceHistoryFragment() {
		super(AppResources.LayoutRes.fragment_invoice_history, AppResources.IdRes.refresh_invoice_history,
				AppResources.IdRes.ndv_invoice_history_nodata);
	}

	@Override
	BaseAdapter createAdapter() {
		return new ItemAdapter<InvoiceListBean.DataEntity.ListEntity>(getActivity(), rows,
				AppResources.LayoutRes.item_total_consumption) {
			@Override
			public void convert(ViewHolder holder, InvoiceListBean.DataEntity.ListEntity item) {
				// The kind and status read as on the detail screen: openInvoiceType "1" is
				// electronic; isopen "0" in progress, "2" rejected, anything else issued.
				String kind = "1".equals(item.getOpenInvoiceType()) ? "电子发票" : "纸质发票";
				// Only "0" and "2" are tested, so isopen "2" gives 驳回 while "1", null or any other
				// value falls to 已开具.
				String status = "0".equals(item.getIsopen()) ? "申请中" : "2".equals(item.getIsopen()) ? "驳回" : "已开具";
				((TextView) holder.findView(AppResources.IdRes.tv_text)).setText(
						item.getInname() + "\n" + kind + "  " + status);
				((TextView) holder.findView(AppResources.IdRes.tv_price)).setText("¥" + item.getMoney());
			}
		};
	}

	@Override
	AbstractModel request(RequestMap params) {
		putPage(params);
		// Signing comes after putPage, so the page fields and customerId are already in params
		// when the token is computed.
		params.put("token", SignUtils.generateSign("/customerInvoice/invoiceList", params));
		return new InvoiceListModel(this, params, layoutId);
	}

	@Override
	public void loadData(Object data, int requestId) {
		// Replies under other ids are ignored. isAdded keeps a reply that lands after the fragment
		// was detached from touching its views.
		if (requestId == layoutId && isAdded()) {
			InvoiceListBean bean = (InvoiceListBean) data;
			// A reply without data passes a null page. On code 10000, showPage then adds no rows
			// and sets hasMore to false, and on page 1 it also clears the list.
			showPage(bean.getCode(), bean.getMessage(), bean.getData() == null ? null : bean.getData().getList());
		}
	}

	@Override
	void onRowClick(InvoiceListBean.DataEntity.ListEntity invoice) {
		InvoiceDetailActivity.start(getActivity(), invoice);
	}
}
