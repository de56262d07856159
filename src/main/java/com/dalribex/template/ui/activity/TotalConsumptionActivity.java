/*
 * Shows the price breakdown of one order as a list. start puts the order id in the intent;
 * onCreate reads it and, if it is non-empty, sends a signed request through PriceDetailModel,
 * using the layout id as request code. loadNetData matches that code, accepts only the success
 * code "10000", toasts when the list is empty and fills the ListView through an ItemAdapter.
 * onNetError toasts an error instead.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.bean.PriceDetailBean;
import com.dalribex.template.model.PriceDetailModel;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.utils.ToastUtils;
import com.zalleria.library.adapter.ItemAdapter;
import com.zalleria.library.holder.ViewHolder;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.request.NetErrorCallback;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.List;

/**
 * 费用明细--行程费用
 */
public class TotalConsumptionActivity extends BaseActivity implements
        View.OnClickListener, NetErrorCallback, NetDataCallback{

    private ListView listView;
    PullToRefreshListView refreshListView;
    private ImageView backIcon;
    // 启动intent
    public static void start(Activity from, String orderID) {
        Intent intent = new Intent(from, TotalConsumptionActivity.class);
        intent.putExtra("orderId", orderID);
        from.startActivity(intent);
    }

    private String orderId;
    @Override
    public void bindView(View view) {
        backIcon = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backIcon.setOnClickListener(this);
        // refreshListView wraps the ListView that onCreate takes from it with getRefreshableView.
        refreshListView = (PullToRefreshListView) findViewById(AppResources.IdRes2.ref_total_money);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_total_consumption_list);
        setToolBarVisible(View.GONE);   // 设置"导航栏"不可见 toolbar不可见
        bindView(null);
        this.listView = refreshListView.getRefreshableView();
        orderId = getIntent().getStringExtra("orderId");
        // Without an order id no request is sent and the list stays empty.
        if (isNotEmpty(orderId)) {
            loadPriceDetail();
        }
    }

    private void loadPriceDetail() {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("orderId", orderId);
        // orderId is put before the token so it is in the map the signature is generated from.
        map.put("token", SignUtils.generateSign("/order/getPriceDetail", map));

        // The layout id doubles as the request code that loadNetData checks.
        new PriceDetailModel(this, map, AppResources.LayoutRes.activity_total_consumption_list);
    }

    protected void showPriceList(List<OrderBean.DataEntity.ListEntity.PriceLogEntity> priceList) {
        // A null or empty list returns without touching the ListView, so any earlier adapter stays
        // in place.
        if (priceList != null && priceList.size() > 0) {
            ItemAdapter<OrderBean.DataEntity.ListEntity.PriceLogEntity> adapter =
                    new ItemAdapter<OrderBean.DataEntity.ListEntity.PriceLogEntity>(this, priceList,
                            AppResources.LayoutRes.item_total_consumption) {
                @Override
                public void convert(ViewHolder holder, OrderBean.DataEntity.ListEntity.PriceLogEntity item) {
                    TextView text = (TextView) holder.findView(AppResources.IdRes2.tv_text);
                    TextView price = (TextView) holder.findView(AppResources.IdRes2.tv_price);
                    String typeTxt = item.getTypeText();
                    // An entry with no type text shows "--", and one with no amount shows "¥0.00".
                    if (isNotEmpty(typeTxt)) {
                        text.setText(typeTxt);
                    } else {
                        text.setText("--");
                    }
                    String priceString = item.getMoney();
                    if (isNotEmpty(priceString)) {
                        price.setText("¥" + ImagePicker.formatPrice(priceString));
                    } else {
                        price.setText("¥0.00");
                    }
                }
            };
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void loadNetData(Object object , int id) {
        if (id == AppResources.LayoutRes.activity_total_consumption_list) {
            PriceDetailBean bean = (PriceDetailBean) object;
            // Only code "10000" is handled; any other code shows nothing.
            if ("10000".equals(bean.getCode()) && bean != null) {
                List<OrderBean.DataEntity.ListEntity.PriceLogEntity> priceLogEntityList =
                        bean.getData();
                // An empty result toasts 暂无数据 and still calls showPriceList, which ignores it.
                if (priceLogEntityList == null || priceLogEntityList.size() == 0) {
                    ToastUtils.showToast(this, "暂无数据");
                }
                showPriceList(priceLogEntityList);
            }
        }
    }

    @Override
    public void onNetError(String errorMsg, String bussinessCode, int resultId) {
        // Passing null makes showPriceList return without changes, so only the toast is shown.
        showPriceList(null);
        toast("数据错误");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.iv_back) {
            finish();
        }
    }
}
