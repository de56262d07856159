/*
 * Lists the signed-in user's orders and sends a tapped row to the screen that fits its state.
 * onResume sends a signed /order/getOrderList request tagged with the layout id, and loadNetData
 * refills the shared orders list from the reply; the adapter draws its rows from that same list.
 * bindView runs in onCreate before onResume, so adapter, listView and noDataView exist by the time
 * a reply arrives. openOrder picks the target screen from orderstatus, and statusText gives each
 * row its label.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.AppResources.IdRes2;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.bean.OrderBean.DataEntity.ListEntity;
import com.dalribex.template.model.OrderModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.adapter.ItemAdapter;
import com.zalleria.library.holder.ViewHolder;
import com.zalleria.library.view.NoDataView;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的行程: the user's orders from /order/getOrderList. A row opens the order's screen by its
 * state, as the home screen does for an unfinished order; a cancelled or finished order opens
 * its detail.
 */
public class OrderListActivity extends BaseActivity implements OnClickListener, NetDataCallback {
    private ImageView backView;
    private ListView listView;
    private NoDataView noDataView;
    /**
     * Final and only ever cleared or refilled, never reassigned, so the list handed to
     * OrderAdapter in bindView is the one loadNetData updates.
     */
    private final List<ListEntity> orders = new ArrayList<ListEntity>();
    private OrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_order_list);
        setToolBarVisible(View.GONE);
        bindView(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, so an order changed on its own screen shows its new state.
        loadOrders();
    }

    private void loadOrders() {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        // When nobody is logged in, the stored id is "-1" (LoginActivity reads it that way), and
        // that value is sent as it is.
        map.put("customerId", UserPrefs.getUserId());
        // The token is computed after customerId is put, so the signature covers every entry
        // already in the map.
        map.put("token", SignUtils.generateSign("/order/getOrderList", map));
        // The layout id is the viewId that loadNetData checks before handling a reply.
        new OrderModel(this, map, LayoutRes.activity_order_list);
    }

    @Override
    public void loadNetData(Object response, int resId) {
        // Only replies tagged with this screen's layout id are handled; any other viewId is
        // ignored.
        if (resId != LayoutRes.activity_order_list) {
            return;
        }
        OrderBean bean = (OrderBean) response;
        // The list is cleared first, so a failed or empty reply leaves an empty list and the
        // no-data view rather than the previous orders.
        orders.clear();
        // Rows are taken only when code is 10000 and both data and its list exist; otherwise the
        // server's message, if it has one, is toasted. A null bean leaves the list empty with no
        // toast.
        if (bean != null && "10000".equals(bean.getCode()) && bean.getData() != null
                && bean.getData().getList() != null) {
            orders.addAll(bean.getData().getList());
        } else if (bean != null && isNotEmpty(bean.getMessage())) {
            toast(bean.getMessage());
        }
        adapter.notifyDataSetChanged();
        // Exactly one of the list and the no-data view is visible; for example, zero orders hides
        // the list and shows NoDataView.
        listView.setVisibility(orders.isEmpty() ? View.GONE : View.VISIBLE);
        noDataView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindView(View v) {
        backView = (ImageView) findViewById(IdRes2.iv_back);
        backView.setOnClickListener(this);
        listView = (ListView) findViewById(IdRes2.lv_order_list);
        noDataView = (NoDataView) findViewById(IdRes2.ndv_order_nodata);
        adapter = new OrderAdapter(this, orders);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openOrder(orders.get(position));
            }
        });
    }

    /** 0 unlock, 10 the order in use, 20/30 return photos or payment, 40/50 the finished order. */
    private void openOrder(ListEntity item) {
        // Example: status "30" with the return-photo setting at "1" opens ReturnCarPhotoActivity,
        // and with any other setting it opens OrderPayActivity. Any status other than 0, 10, 20 or
        // 30, including null, 40 or 50, falls through to the detail screen.
        String status = item.getOrderstatus();
        if ("0".equals(status)) {
            UnlockActivity.start4(this, item.getId());
        } else if ("10".equals(status)) {
            OrderDetailActivity.launch(this, item.getId(), false);
        } else if ("20".equals(status) || "30".equals(status)) {
            if ("1".equals(UserPrefs.getIfReturnImg())) {
                ReturnCarPhotoActivity.start(this, item.getId());
            } else {
                OrderPayActivity.start(this, item.getId());
            }
        } else {
            OrderDetailNewActivity.start(this, item.getId(), false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
    }

    /**
     * Maps the order state code to its label; an unknown or null code gives an empty string, so
     * the row shows no status.
     */
    private static String statusText(String status) {
        if ("0".equals(status)) {
            return "待取车";
        } else if ("10".equals(status)) {
            return "使用中";
        } else if ("20".equals(status)) {
            return "已还车";
        } else if ("30".equals(status)) {
            return "待支付";
        } else if ("40".equals(status)) {
            return "已取消";
        } else if ("50".equals(status)) {
            return "已完成";
        }
        return "";
    }

    private static class OrderAdapter extends ItemAdapter<ListEntity> {

        /**
         * The row layout item_order_list is passed to the base adapter, and convert fills that
         * layout's views.
         */
        OrderAdapter(Context context, List<ListEntity> data) {
            super(context, data, LayoutRes.item_order_list);
        }

        /**
         * Fills one row, leaving out an empty model, plate or price; the price gets a ¥ sign in
         * front, so "12.5" shows as "¥12.5", and the time goes through
         * DateUtils2.formatDateTimeMinutes.
         */
        @Override
        public void convert(ViewHolder holder, ListEntity item) {
            // The title is the model name then the plate: model "M1" and plate "P2" give "M1 P2",
            // while a missing model gives " P2", which trim turns into "P2".
            String car = TextUtils.isEmpty(item.getModelname()) ? "" : item.getModelname();
            if (!TextUtils.isEmpty(item.getPlatenumber())) {
                car = car + " " + item.getPlatenumber();
            }
            ((TextView) holder.findView(IdRes2.tv_order_car)).setText(car.trim());
            ((TextView) holder.findView(IdRes2.tv_order_status)).setText(statusText(item.getOrderstatus()));
            ((TextView) holder.findView(IdRes2.tv_order_time)).setText(DateUtils2.formatDateTimeMinutes(item.getCreatedate()));
            ((TextView) holder.findView(IdRes2.tv_order_price)).setText(
                    TextUtils.isEmpty(item.getOrderprice()) ? "" : "¥" + item.getOrderprice());
        }
    }
}
