/*
 * The dialog is driven in two steps. onCreateView copies the coupons from the arguments, checks
 * the one whose id is the target view's tag, and wires the clicks. A tap on a usable row calls
 * useCoupon, which stores pendingCoupon and sends the signed request. loadNetData applies that
 * coupon only on a "10000" reply. The not-use button skips the server and hands back the original
 * amount. setTargetView must be called before the view is created for the current coupon to start
 * checked.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.template.AppResources.IdRes2;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.adapter.CouponSelectAdapter;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.CouponListBean.DataEntity.ListEntity;
import com.dalribex.template.bean.UseCouponAccountBean;
import com.dalribex.template.model.SetUseCouponAccountModel;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase.Mode;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The coupon picker of the order screen, the dialog form of CouponSelectActivity with the same
 * rows and the same server check: the coupons of the "couponlistbean" argument are listed, a
 * usable one is applied to the order through /order/anountRemoveCoupon, and its text and id go
 * to the target view. The host hears the amount left to pay through CouponSelectListener.
 */
public class CouponListDialogFragment extends DialogFragment implements NetDataCallback {

    /** Implemented by the host activity: receives the amount left to pay. */
    public interface CouponSelectListener {
        /**
         * Given the server's amount after a coupon is accepted, or the original amount when no
         * coupon is chosen.
         */
        void SendMessageValue(String strValue);
    }

    /**
     * Called only after the server accepts the coupon, never on a plain row tap.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(ListEntity item);
    }

    /**
     * Its tag holds the applied coupon's id and its text the coupon's label; both are read when
     * the dialog opens and written on success.
     */
    private TextView targetView;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Final and cleared on each onCreateView, so a recreated view does not list coupons twice.
     */
    private final List<ListEntity> coupons = new ArrayList<ListEntity>();
    private CouponSelectAdapter adapter;
    private String orderId;
    /**
     * The original amount to pay; it is sent with each request and returned unchanged by the
     * not-use button.
     */
    private String amount;
    /**
     * Set by useCoupon and read by loadNetData; a reply applies whichever coupon was tapped last.
     */
    private ListEntity pendingCoupon;

    public void setTargetView(TextView targetView) {
        this.targetView = targetView;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, because the layout carries its own back button.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.activity_coupon_select, container, false);
        Bundle args = getArguments();
        // getArguments() must be non-null, so the fragment has to be created with arguments.
        CouponListBean bean = (CouponListBean) args.getSerializable("couponlistbean");
        orderId = args.getString("orderId");
        amount = args.getString("strActualPayPrice");
        coupons.clear();
        if (bean != null && bean.getData() != null && bean.getData().getList() != null) {
            coupons.addAll(bean.getData().getList());
        }

        view.findViewById(IdRes2.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(IdRes2.refresh_coupon_select);
        // Pull to refresh is off because the list comes only from the arguments.
        listView.setMode(Mode.DISABLED);
        adapter = new CouponSelectAdapter(getActivity(), coupons, LayoutRes.item_coupon_select1);
        // The coupon already applied (its id is the target view's tag) starts checked.
        Object currentId = targetView == null ? null : targetView.getTag();
        // Matching uses equals, so the tag must have the same type as getId(); loadNetData sets it
        // from getId() for exactly that reason.
        for (int i = 0; i < coupons.size(); i++) {
            if (currentId != null && currentId.equals(coupons.get(i).getId())) {
                adapter.select(i);
            }
        }
        listView.setAdapter(adapter);
        // The no-data view is shown only when the argument list gave no coupons.
        view.findViewById(IdRes2.ndv_coupon_select_nodata).setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 列表带有头部，位置需减1
                int i = position - 1;
                // Position 0 is the header and is ignored, as is any coupon whose isUse is not
                // "1".
                if (i < 0 || !TextUtils.equals("1", coupons.get(i).getIsUse())) {
                    return;
                }
                // Leaves a single row checked, and does so before the reply arrives so the tap
                // shows at once.
                adapter.clear();
                adapter.select(i);
                adapter.notifyDataSetChanged();
                useCoupon(coupons.get(i));
            }
        });
        view.findViewById(IdRes2.btn_not_use_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetView != null) {
                    // Clearing the tag means no row starts checked the next time the dialog opens.
                    targetView.setTag(null);
                    targetView.setText("不使用优惠券");
                }
                sendAmount(amount);
                dismiss();
            }
        });
        return view;
    }

    private void useCoupon(ListEntity coupon) {
        pendingCoupon = coupon;
        RequestMap map = new RequestMap();
        // Passes the activity so the request can show its network dialog while the check runs.
        map.setShowNetDialog(getActivity());
        map.put("orderId", orderId);
        map.put("couponId", coupon.getId());
        map.put("amount", amount);
        // The token is made after orderId, couponId and amount are added, so the sign covers all
        // three.
        map.put("token", SignUtils.generateSign("/order/anountRemoveCoupon", map));
        new SetUseCouponAccountModel(this, map, IdRes2.tv_couponlist_comit);
    }

    @Override
    public void loadNetData(Object response, int resId) {
        UseCouponAccountBean bean = (UseCouponAccountBean) response;
        // On a null reply or any code other than "10000", the dialog stays open and the message is
        // toasted only when it is present and the fragment is attached.
        if (bean == null || !"10000".equals(bean.getCode())) {
            if (bean != null && !TextUtils.isEmpty(bean.getMessage()) && getActivity() != null) {
                Toast.makeText(getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (targetView != null) {
            // Storing the id as the tag lets the next opening check this coupon.
            targetView.setTag(pendingCoupon.getId());
            targetView.setText(couponText(pendingCoupon));
        }
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(pendingCoupon);
        }
        // data here is the amount to pay after the coupon.
        sendAmount(bean.getData());
        // Allows state loss because the reply can arrive after the host has saved its state.
        dismissAllowingStateLoss();
    }

    private void sendAmount(String value) {
        // instanceof is false for a null activity, so a detached fragment sends nothing.
        if (getActivity() instanceof CouponSelectListener) {
            ((CouponSelectListener) getActivity()).SendMessageValue(value);
        }
    }

    /** "¥10" for a money coupon (type 0), "8.5折" for a discount of "85" (type 1). */
    private static String couponText(ListEntity coupon) {
        if (coupon.getType() == 1 && !TextUtils.isEmpty(coupon.getDiscount())) {
            // For "80": 80 becomes 8.0, stripTrailingZeros turns it into 8, and the text is "8折";
            // a non-numeric discount makes BigDecimal throw NumberFormatException.
            return new BigDecimal(coupon.getDiscount()).movePointLeft(1).stripTrailingZeros().toPlainString() + "折";
        }
        // Used for any type other than 1 and for a type 1 coupon with an empty discount.
        return "¥" + coupon.getCouponMoney();
    }
}
