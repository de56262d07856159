/*
 * Lets the user pick a coupon for one order and learn the amount to pay once it is applied. The
 * coupon list is fetched for the order and the user, and a position saved in UserPrefs restores
 * the marked row. Tapping a usable row builds a display text for the coupon and asks the server to
 * apply it. Only when that reply succeeds are the returned amount, coupon id and text stored in
 * the CouponManager singleton and the position saved, and the screen then closes; the not-use
 * button stores the no-coupon label instead. Both replies arrive in loadNetData and are told apart
 * by the tag each request was sent with: the layout id for the list and a view id for applying.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources.IdRes2;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.AppResources.StringRes;
import com.dalribex.template.adapter.CouponSelectAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.CouponListBean.DataEntity.ListEntity;
import com.dalribex.template.bean.UseCouponAccountBean;
import com.dalribex.template.manager.CouponManager;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.model.SetUseCouponAccountModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.util.Logger;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase.Mode;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectActivity extends BaseActivity implements OnClickListener, NetDataCallback {
    private ImageView backView;
    private TextView titleView;
    private PullToRefreshListView listView;
    private NoDataView noDataView;
    private int pageNumber = 1;
    private CouponSelectAdapter adapter;
    private List<ListEntity> couponList = new ArrayList<ListEntity>();
    private Button confirmButton;
    /**
     * The payable amount passed in as the strActualPayPrice extra; it is sent unchanged when
     * applying a coupon.
     */
    private String amount;
    private String orderId;
    /**
     * Id and text of the last tapped coupon, held until the apply reply arrives; a null text
     * leaves CouponManager's current text as it is.
     */
    private String selectedCouponId;
    private String selectedCouponText;
    /**
     * Adapter index of the tapped row, with -1 meaning none; it reaches UserPrefs only after a
     * successful apply, or as -1 on not-use.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_coupon_select);
        setToolBarVisible(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            amount = bundle.getString("strActualPayPrice");
            orderId = bundle.getString("orderId");
        }
        bindView(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageNumber is never changed in this class and the list cannot be pulled, so every load,
        // including each resume, asks for page 1 and rebuilds the list.
        loadCoupons(pageNumber);
    }

    private void loadCoupons(int pageNumber) {
        RequestMap map = new RequestMap();
        if (pageNumber == 1) {
            map.setShowNetDialog(this);
        }
        map.put("customerId", UserPrefs.getUserIdStr());
        // The token covers the map with customerId only; the paging keys and orderId are put in
        // after signing.
        String token = SignUtils.generateSign("/coupon/listV230", map);
        map.put("token", token);
        map.put("pageNumber", this.pageNumber + "");
        map.put("pageSize", "10");
        map.put("orderId", orderId);
        // This screen's layout id tags the list request so loadNetData can tell it from the apply
        // request.
        new CouponCountListModel(this, map, LayoutRes.activity_coupon_select);
    }

    @Override
    public void loadNetData(Object response, int resId) {
        dismissDialog();
        if (resId == LayoutRes.activity_coupon_select) {
            CouponListBean bean = (CouponListBean) response;
            if ("10000".equals(bean.getCode())) {
                listView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                // The not-use button is shown only together with a list that loaded; every failure
                // path hides it along with the list.
                confirmButton.setVisibility(View.VISIBLE);
                if (bean != null) {
                    List<ListEntity> resultList = bean.getData().getList();
                    if (resultList != null && resultList.size() > 0) {
                        couponList.addAll(resultList);
                        // The saved position is -1 when no coupon was kept last time or the user
                        // chose not-use; any other value marks that row again.
                        int position = UserPrefs.getCouponSelectPosition();
                        if (pageNumber == 1) {
                            // The rows appended just above are cleared so that page 1 holds
                            // exactly the server's list.
                            couponList.clear();
                            couponList.addAll(resultList);
                            adapter = new CouponSelectAdapter(this, couponList, LayoutRes.item_coupon_select1);
                            // clear followed by select is the same pair the item click uses to
                            // move the mark to one row.
                            if (position != -1) {
                                adapter.clear();
                                adapter.select(position);
                            }
                            listView.setAdapter(adapter);
                            listView.onRefreshComplete();
                            adapter.notifyDataSetChanged();
                        } else {
                            if (adapter == null) {
                                adapter = new CouponSelectAdapter(this, couponList, LayoutRes.item_coupon_select1);
                                if (position != -1) {
                                    adapter.clear();
                                    adapter.select(position);
                                }
                                listView.setAdapter(adapter);
                            } else {
                                if (position != -1) {
                                    adapter.clear();
                                    adapter.select(position);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            listView.onRefreshComplete();
                        }
                    } else {
                        listView.onRefreshComplete();
                        if (pageNumber == 1) {
                            listView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            confirmButton.setVisibility(View.GONE);
                        } else {
                            // An empty later page leaves both the list and pageNumber as they
                            // were.
                            toast("无更多历史记录");
                        }
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);
                }
            } else {
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
            }
        } else if (resId == IdRes2.tv_couponlist_comit) {
            UseCouponAccountBean bean = (UseCouponAccountBean) response;
            // Any other code leaves CouponManager and the saved position unchanged and keeps the
            // screen open.
            if (bean.getCode().equals("10000")) {
                // The data field holds the payable amount after the coupon, which is stored as
                // display text.
                String actualAmount = bean.getData();
                Logger.d("DIA", "data==================" + actualAmount);
                CouponManager.getInstance().setAmountText(actualAmount);
                CouponManager.getInstance().setCouponId(selectedCouponId);
                if (selectedCouponText != null) {
                    CouponManager.getInstance().setCouponText(selectedCouponText);
                }
                UserPrefs.setCouponSelectPosition(selectedPosition);

                finish();
            }
        }
    }

    @Override
    public void bindView(View v) {
        backView = (ImageView) findViewById(IdRes2.iv_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(IdRes2.tv_title_top);
        titleView.setText(getString(StringRes.text_coupon));
        listView = (PullToRefreshListView) findViewById(IdRes2.refresh_coupon_select);
        noDataView = (NoDataView) findViewById(IdRes2.ndv_coupon_select_nodata);
        confirmButton = (Button) findViewById(IdRes2.btn_not_use_coupon);
        confirmButton.setOnClickListener(this);
        listView.setMode(Mode.DISABLED);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e("TAG", "onItemClick: position=" + position);
                // 列表带有头部，位置需减1
                int i = position - 1;
                // Only rows whose isUse is "1" can be chosen; a null or any other value returns
                // before anything changes.
                if (!TextUtils.equals("1", adapter.getItem(i).getIsUse())) {
                    return;
                }

                // The mark moves at once, before the server has accepted the coupon.
                adapter.clear();
                adapter.select(i);
                adapter.notifyDataSetChanged();
                selectedPosition = i;
                // Cleared so that a type other than 0 or 1 carries no text over from an earlier
                // tap.
                selectedCouponText = null;
                int type = couponList.get(i).getType();
                selectedCouponId = couponList.get(i).getId();
                // Type 0 holds a money amount: "20" gives "¥20", and an empty amount falls back to
                // the not-use label.
                if (type == 0) {
                    String couponMoney = couponList.get(i).getCouponMoney();
                    if (!TextUtils.isEmpty(couponMoney)) {
                        selectedCouponText = "¥" + couponMoney;
                    } else {
                        selectedCouponText = "不使用优惠券";
                    }
                } else if (1 == type) {
                    String discount = couponList.get(i).getDiscount();
                    if (!TextUtils.isEmpty(discount)) {
                        // Discount strings are read as digits of tenths. Examples: "85" gives
                        // 8.5折, "80" gives 8折, "5" gives 0.5折, "100" gives 10折, "0" gives 0折.
                        if (discount.endsWith("0") && discount.length() < 3) {
                            discount = discount.charAt(0) + "";
                            selectedCouponText = discount + "折";
                        } else if (discount.length() == 1) {
                            discount = "0." + discount + "折";
                            selectedCouponText = discount;
                        } else if (discount.length() == 2) {
                            discount = discount.charAt(0) + "." + discount.charAt(1) + "折";
                            selectedCouponText = discount;
                        } else if (discount.length() == 3) {
                            discount = "10折";
                            selectedCouponText = discount;
                        }
                    } else {
                        selectedCouponText = "不使用优惠券";
                    }

                }

                // The selection is stored only once the server confirms the coupon applies.
                useCoupon(couponList.get(i).getId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == confirmButton) {
            // Not-use stores the same label as both the amount and the coupon text, with a null
            // id, without asking the server.
            CouponManager.getInstance().setAmountText("不使用优惠券");
            CouponManager.getInstance().setCouponText("不使用优惠券");
            CouponManager.getInstance().setCouponId(null);

            // -1 makes the next list load skip restoring a marked row.
            UserPrefs.setCouponSelectPosition(-1);
            finish();
        }
    }

    private void useCoupon(String couponId) {
        RequestMap map = new RequestMap();
        // Applying always shows the network dialog, since this request is sent with no page check.
        map.setShowNetDialog(this);
        map.put("orderId", orderId);
        map.put("couponId", couponId);
        map.put("amount", amount);
        Logger.d("DIA", "strActual============" + amount);
        // The token is signed over orderId, couponId and amount, which are put in before it.
        map.put("token", SignUtils.generateSign("/order/anountRemoveCoupon", map));
        // This view id tags the reply so that loadNetData routes it to the apply branch.
        new SetUseCouponAccountModel(this, map, IdRes2.tv_couponlist_comit);
    }

}
