/*
 * Shows the user's past coupons in a pull-to-refresh list, ten per page, with an empty view when
 * there are none. Every resume and every pull-down reset pageNumber to 1 and reload, and each
 * pull-up increments it and fetches the next page. loadCoupons sends a signed request through
 * CouponHistoryListModel, whose result comes back to loadNetData tagged with this screen's layout
 * id. The handler writes into the shared couponList and pageNumber: page 1 replaces the rows and
 * the adapter, later pages append, and an empty or failed later page steps pageNumber back.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.AppResources.IdRes2;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.AppResources.StringRes;
import com.dalribex.template.adapter.CouponAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.CouponListBean.DataEntity.ListEntity;
import com.dalribex.template.model.CouponHistoryListModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.util.Logger;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase.Mode;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

public class CouponHistoryActivity extends BaseActivity implements OnClickListener, NetDataCallback {
    private ImageView backView;
    private TextView titleView;
    private PullToRefreshListView listView;
    private NoDataView noDataView;
    private int pageNumber = 1;
    private CouponAdapter adapter;
    private List<ListEntity> couponList = new ArrayList<ListEntity>();
    /**
     * Set to 1 during a pull-down refresh, which stops page-1 loads from showing the network
     * dialog; only onStop sets it back to 0.
     */
    private int isRefreshing = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_coupon_history);
        setToolBarVisible(View.GONE);
        bindView(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume from page 1, which replaces the list, so coming back adds no rows.
        pageNumber = 1;
        loadCoupons(pageNumber);
    }

    private void loadCoupons(int pageNumber) {
        RequestMap map = new RequestMap();
        // The dialog check reads the argument while the request below sends the field; every
        // caller passes the field, so the two agree.
        if (pageNumber == 1 && isRefreshing == 0) {
            map.setShowNetDialog(this);
        }
        map.put("customerId", UserPrefs.getUserIdStr());
        // The token is generated while the map holds only customerId, before the paging keys are
        // put in.
        String token = SignUtils.generateSign("/coupon/historyCoupon", map);
        map.put("token", token);
        map.put("pageNumber", this.pageNumber + "");
        map.put("pageSize", "10");
        // The layout id doubles as the request tag that loadNetData checks.
        new CouponHistoryListModel(this, map, LayoutRes.activity_coupon_history);
    }

    @Override
    public void loadNetData(Object response, int resId) {
        // The dialog is dismissed on every response that reaches here, including those with
        // another tag that are then ignored.
        dismissDialog();
        if (resId == LayoutRes.activity_coupon_history) {
            CouponListBean bean = (CouponListBean) response;
            Logger.d("History==", "成功1");
            // A code of "10000" means success; any other code shows the empty view on page 1.
            if ("10000".equals(bean.getCode())) {
                Logger.d("History==", "成功2");
                listView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                if (bean != null) {
                    List<ListEntity> resultList = bean.getData().getList();
                    if (resultList != null && resultList.size() > 0) {
                        // These rows are appended for every non-empty page; on a later page they
                        // are what the adapter shows, so a page 2 with 10 rows grows the list from
                        // 10 to 20 entries.
                        couponList.addAll(resultList);

                        if (pageNumber == 1) {
                            // Page 1 clears and reloads the rows and builds a fresh adapter, so a
                            // refresh keeps no rows from an earlier load.
                            couponList.clear();
                            couponList.addAll(resultList);
                            adapter = new CouponAdapter(this, couponList, LayoutRes.item_coupon_history);
                            listView.setAdapter(adapter);
                            listView.onRefreshComplete();
                            adapter.notifyDataSetChanged();
                        } else {
                            // If a later page arrives before any adapter exists, one is created
                            // over the rows gathered so far.
                            if (adapter == null) {
                                adapter = new CouponAdapter(this, couponList, LayoutRes.item_coupon_history);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            listView.onRefreshComplete();
                        }
                    } else {
                        listView.onRefreshComplete();
                        if (pageNumber == 1) {
                            listView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            // An empty page after the first shows a toast, steps the page back and
                            // leaves the list untouched.
                            pageNumber--;
                            toast("无更多历史记录");
                        }
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                listView.onRefreshComplete();
                if (pageNumber == 1) {
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    // Stepping back means the next pull-up asks for the same page again.
                    pageNumber--;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting here lets the first load after the screen comes back show the network dialog
        // again.
        isRefreshing = 0;
    }

    @Override
    public void bindView(View v) {
        backView = (ImageView) findViewById(IdRes2.iv_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(IdRes2.tv_title_top);
        titleView.setText(getString(StringRes.coupon_history));
        listView = (PullToRefreshListView) findViewById(IdRes2.refresh_coupon_history);
        noDataView = (NoDataView) findViewById(IdRes2.ndv_coupon_history_nodata);
        // BOTH enables pull-down to refresh from page 1 and pull-up to fetch the next page.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = 1;
                pageNumber = 1;
                loadCoupons(pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber++;
                loadCoupons(pageNumber);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
    }

}
