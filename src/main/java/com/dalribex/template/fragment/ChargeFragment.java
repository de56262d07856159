/*
 * Supplies PagedRowsFragment with the parts specific to bills: the row adapter, the signed
 * /customer/billList request, how the reply is unpacked, and where a tap goes. The base class
 * keeps rows and paging. layoutId is used both as the request id given to ChargeListModel and as
 * the id that loadData accepts, so only replies to this fragment's own request reach showPage.
 */
package com.dalribex.template.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.ChargeListBean;
import com.dalribex.template.model.ChargeListModel;
import com.dalribex.template.ui.activity.ChargeDetail2Activity;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.adapter.ItemAdapter;
import com.zalleria.library.holder.ViewHolder;

import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

/**
 * 账单明细 Fragment: the account's bills, ten to a page. A bill opens ChargeDetail2Activity, which
 * loads its detail by the bill's id and payType.
 */
public class ChargeFragment extends PagedRowsFragment<ChargeListBean.DataEntity.ListEntity> {

	public ChargeFragment() {
		// Passes the layout, the refresh list view and the no-data view that the base class
		// inflates and drives.
		super(AppResources.LayoutRes.fragment_charge, AppResources.IdRes.refresh_charge, AppResources.IdRes.ndv_charge_nodata);
	}

	@Override
	BaseAdapter createAdapter() {
		return new ItemAdapter<ChargeListBean.DataEntity.ListEntity>(getActivity(), rows,
				AppResources.LayoutRes.item_total_consumption) {
			@Override
			public void convert(ViewHolder holder, ChargeListBean.DataEntity.ListEntity item) {
				// The type names are those of the detail screen: 1 recharge, 2 spend, else bonus.
				String type = item.getPayType() == 1 ? "充值" : item.getPayType() == 2 ? "消费" : "充值赠送";
				// Any isSuccess other than 1 is marked as failed; for example payType 2 with
				// isSuccess 0 reads "消费（支付失败）".
				if (item.getIsSuccess() != 1) {
					type += "（支付失败）";
				}
				((TextView) holder.findView(AppResources.IdRes.tv_text)).setText(type + "\n" + item.getPayDate());
				((TextView) holder.findView(AppResources.IdRes.tv_price)).setText(
						(item.getPayType() == 2 ? "-¥" : "+¥") + item.getPayMoney());
			}
		};
	}

	@Override
	AbstractModel request(RequestMap params) {
		// Page fields are added before signing so the token covers them.
		putPage(params);
		params.put("token", SignUtils.generateSign("/customer/billList", params));
		return new ChargeListModel(this, params, layoutId);
	}

	@Override
	public void loadData(Object data, int requestId) {
		// Ignores replies for other ids and replies that arrive once the fragment is no longer
		// added.
		if (requestId == layoutId && isAdded()) {
			ChargeListBean bean = (ChargeListBean) data;
			// A reply without data passes a null list to showPage.
			showPage(bean.getCode(), bean.getMessage(), bean.getData() == null ? null : bean.getData().getList());
		}
	}

	@Override
	void onRowClick(ChargeListBean.DataEntity.ListEntity bill) {
		Intent intent = new Intent(getActivity(), ChargeDetail2Activity.class);
		intent.putExtra("id", bill.getId());
		// payType is sent as a String extra while id keeps its own type.
		intent.putExtra("payType", String.valueOf(bill.getPayType()));
		startActivity(intent);
	}
}
