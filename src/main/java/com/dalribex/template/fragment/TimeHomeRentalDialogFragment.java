/*
 * Shows the rental detail panel for a set of available cars and places an order for the one on
 * screen. A car list arrives through setCarList or loadInitialCar. Every selection callback
 * (onPageSelected, onItemSelected, onPageChangeListener) stores selectedCar and vehicleId, asks
 * the MapManager2 order controller to plan a walking route, and calls bindCarInfo. bindCarInfo
 * fills the price, insurance, distance and image views, rebuilds the insurance id selections, and
 * posts image URL lists on the EventBus. A tap on the ripple button runs submitOrder, and
 * CreateNewOrderTwoModel reports back through loadNetData with action 3. setPanelController must
 * be given a MapManager2 before onCreateView runs.
 */
package com.dalribex.template.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.bean.CarImage;
import com.dalribex.template.bean.CreateNewOrderTwoBean;
import com.dalribex.template.bean.GetCanCarListBean;
import com.dalribex.template.bean.ParkImage;
import com.dalribex.template.callback.MapCallback;
import com.dalribex.template.map.MapManager2;
import com.dalribex.template.model.CreateNewOrderTwoModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.EvAccountActivity;
import com.dalribex.template.ui.activity.LoginActivity;
import com.dalribex.template.ui.activity.UnlockActivity;
import com.dalribex.template.utils.DepositManager;
import com.dalribex.template.utils.ImageCache;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.InsuranceDialog;
import com.dalribex.template.utils.ListViewHeightHelper;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.CommonOrderDialog;
import com.dalribex.template.widget.EVListView;
import com.dalribex.template.widget.RippleAnimationView;
import com.dalribex.template.widget.viewpager.CarPagerAdapterBase;
import com.dalribex.template.widget.viewpager.PageHintView;
import com.dalribex.template.widget.viewpager.RollPagerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.disklrucache.DiskLruCache;
import com.zalleria.library.adapter.ItemAdapter;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.fragment.BaseFragment;
import com.zalleria.library.holder.ViewHolder;
import com.zalleria.library.util.Logger;
import com.zalleria.library.view.gallery.BannerLayout;
import com.zalleria.library.view.wheel.JudgeDate;

import de.greenrobot.event.EventBus;
import commonlibrary.request.ApiRequest;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own ViewPager, BannerLayout, AdapterView, GeoCoder and network-result listener. The
 * three selection callbacks share one sequence: set vehicleId and selectedCar, plan a walking
 * route, then bind the car's details.
 */
public class TimeHomeRentalDialogFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener, OnGetGeoCoderResultListener
        , BannerLayout.OnPageChangeListener,NetDataCallback {

    /**
     * Only onCreateView calls this, and only after orderController has been set to a MapManager2.
     */
    public void initClickListeners() {
        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order: network first, then double-tap filtering, then
                // login. Only a tap that passes all three reaches submitOrder.
                if (isNetworkAvailable(getContext())) {
                    // 有网络连接
                } else {
                    // 无网络连接
                    Toast.makeText(getContext(), R.string.toast_net_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // isFastClick is keyed by the ripple view's id, so repeated taps on this one
                // button are dropped.
                if (ImagePicker.isFastClick(rippleView.getId())) {
                    return;
                }
                // A stored user id of "-1" opens LoginActivity and no order is sent.
                if (TextUtils.equals("-1", UserPrefs.getUserId())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    submitOrder();
                    // loadNetData calls onReset once the order succeeds.
                }
            }
        });
    }


    // 显示车辆列表并选中第一辆车
    private void loadInitialCar() {
        // Returns when the fragment is not attached or there are no cars, which leaves the pager
        // without an adapter.
        if (!isAdded()) return;
        if (carList == null || carList.size() <= 0) {
            return;
        }
        // 隐藏指示器
        if (carList.size() == 1) {
            // With a single car the page indicator is removed. With more cars, the PageHintView
            // installed in bindViews stays.
            carPager.setHintView(null);
        }
        // 设置适配器
        carPagerAdapter = new CarPagerAdapter(carList);
        carPager.setAdapter(carPagerAdapter);

        // The first car becomes the selection, following the same steps as the page-selection
        // callbacks.
        GetCanCarListBean.DataBean.ListBean bean = carList.get(0);
        vehicleId = bean.getId();
        if (bean == null) {
            return;
        }
        selectedCar = bean;
        if (orderController != null){
            // The bean is cast to Serializable to match the parameter type of planWalkingRoute.
            orderController.planWalkingRoute((Serializable) bean);
        }
        bindCarInfo(bean);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout params are not taken from
        // container.
        rootView = inflater.inflate(R.layout.layout_car_info,null);
        bindViews(rootView);

        // orderController is set and the click listeners and onViewReady hook are wired only when
        // the panel controller is a MapManager2. Any MapCallback still has its scrollable view
        // set.
        if (panelController!=null){
            if (panelController instanceof MapManager2){
                orderController = (MapManager2) panelController;
                initClickListeners();
                onViewReady();
                orderController.setScrollableView(rootView.findViewById(R.id.list_scrollView));
                // Touches on the car pager go to the controller, alongside the scroll view
                // registered just above.
                orderController.setTouchView(rootView.findViewById(R.id.view_pager_time));
            }
            panelController.setScrollView(listScrollView);
        }
        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // While inServiceArea is false, any change to the switch is turned back to
                // unchecked and an out-of-area dialog appears. The confirm listener adds no
                // further action.
                if (!inServiceArea){
                    serviceSwitch.setChecked(false);
                    CommonDialog dialog = new CommonDialog(getActivity());
                    dialog.setMessage("您所在的位置已经超出送车服务范围");
                    dialog.setPositiveButton("好", null);
                    dialog.setPositiveButton(null, 0, new CommonDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    dialog.show();
                }

            }
        });
        // The geocoder reports to this fragment. Both result callbacks below leave the results
        // unused.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        // This runs after bindViews and after the controller is set, because loadInitialCar needs
        // carPager and calls orderController.
        loadInitialCar();

        // 打开取还车图片缓存
        findCarPhotoCache = ImageCache.openDiskCache(getContext(),"findcarphoto");
        // These two disk caches are the ones loadNetData clears of two fixed keys once an order
        // succeeds.
        returnCarPhotoCache = ImageCache.openDiskCache(getContext(),"returncarphoto");
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 绑定附加的保险
     */
    private void bindInsuranceList(List<GetCanCarListBean.ServiceEnty> list) {
        // Builds a new adapter on every call, one row per ServiceEnty. A row with id "-102" is the
        // minimum-consumption row that bindCarInfo adds.
        insuranceAdapter = new ItemAdapter<GetCanCarListBean.ServiceEnty>(getActivity(), list, R.layout.item_insurance) {
            @Override
            public void convert(ViewHolder holder, final GetCanCarListBean.ServiceEnty item) {
                TextView txt_insurance = (TextView) holder.findView(R.id.tv_car_insurance);
                final ImageView isShow = (ImageView) holder.findView(R.id.img_car_insurance_isshow);
                if (item == null) return;
                // The "-102" row shows only its name, because bindCarInfo sets nothing else on it.
                if (item.getId().equals("-102")) {
                    txt_insurance.setText(item.getInsuranceName());
                } else {
                    // chargingMode "0" adds the per-order 24-hour suffix and "1" adds the
                    // per-order suffix. Any other value, including null, sets no text on the row.
                    String chargingMode = item.getChargingMode();
                    if (chargingMode != null && chargingMode.equals("0")) {
                        txt_insurance.setText(item.getInsuranceName() + " " + item.getInsuranceMoney() + "元/单（24小时）");
                    } else if (chargingMode != null && chargingMode.equals("1")) {
                        txt_insurance.setText(item.getInsuranceName() + " " + item.getInsuranceMoney() + "元/单");
                    }
                }

                // The info icon is hidden when isShowInApp is empty or "0". Any other value shows
                // the icon and makes both the icon and the name open the insurance URL.
                if (!TextUtils.isEmpty(item.getIsShowInApp())) {
                    if (item.getIsShowInApp().equals("0")) {
                        isShow.setVisibility(View.INVISIBLE);
                    } else {
                        isShow.setVisibility(View.VISIBLE);
                        isShow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = item.getInsuranceUrl();
                                // Each tap builds a new InsuranceDialog from the item's
                                // getInsuranceUrl value and the activityAnimation style.
                                InsuranceDialog insuranceDialog = new InsuranceDialog(
                                        getActivity(),
                                        R.style.activityAnimation,
                                        url
                                );
                                insuranceDialog.show();
                            }
                        });

                        txt_insurance.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = item.getInsuranceUrl();
                                InsuranceDialog insuranceDialog = new InsuranceDialog(
                                        getActivity(),
                                        R.style.activityAnimation,
                                        url
                                );
                                insuranceDialog.show();
                            }
                        });
                    }
                } else {
                    isShow.setVisibility(View.INVISIBLE);
                }

            }

        };
        insuranceListView.setAdapter(insuranceAdapter);
        // ListViewHeightHelper is applied after setAdapter, so it measures the rows of the list
        // just bound.
        ListViewHeightHelper listViewHeightHelper = new ListViewHeightHelper();
        listViewHeightHelper.setListViewHeight(insuranceListView);
    }

    /**
     * 绑定司机险的保险
     */
    private void bindServiceList(List<GetCanCarListBean.ServiceEnty> list) {
        // Rows show name and price with no space between them. Each row's switch adds or removes
        // its id in driverInsuranceIds, which submitOrder sends as serviceInsuranceIds.
        serviceAdapter = new ItemAdapter<GetCanCarListBean.ServiceEnty>(getActivity(), list, R.layout.item_service) {
            @Override
            public void convert(ViewHolder holder, final GetCanCarListBean.ServiceEnty item) {
                final TextView tv_driverInsurance = (TextView) holder.findView(R.id.tv_driverInsurance);
                final ImageView switch_driverInsurance = (ImageView) holder.findView(R.id.switch_driverInsurance);
                ImageView isShow = (ImageView) holder.findView(R.id.img_car_insurance_isshow);
                if (item == null) return;
                String chargingMode = item.getChargingMode();
                // The same chargingMode rule as the insurance list applies: "0" and "1" choose the
                // suffix, and any other value sets no text.
                if (chargingMode != null && chargingMode.equals("0")) {
                    tv_driverInsurance.setText(item.getInsuranceName() + item.getInsuranceMoney() + "元/单（24小时）");
                } else if (chargingMode != null && chargingMode.equals("1")) {
                    tv_driverInsurance.setText(item.getInsuranceName() + item.getInsuranceMoney() + "元/单");
                }
                switch_driverInsurance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = item.getId();
                        // Each row is on while its id is in driverInsuranceIds: a tap on a row
                        // that is off adds its id, a tap on a row that is on removes it.
                        if (!driverInsuranceIds.contains(id)) {
                            switch_driverInsurance.setImageResource(R.drawable.switch_button_on);
                            if (!driverInsuranceIds.contains(id)) {
                                driverInsuranceIds.add(id);
                            }
                        } else {
                            switch_driverInsurance.setImageResource(R.drawable.switch_button_off);
                            if (driverInsuranceIds.contains(id)) {
                                driverInsuranceIds.remove(id);
                            }
                        }
                    }
                });

                // Info icon visibility and click handling follow the same isShowInApp rule as
                // bindInsuranceList.
                if (!TextUtils.isEmpty(item.getIsShowInApp())) {
                    if (item.getIsShowInApp().equals("0")) {
                        isShow.setVisibility(View.INVISIBLE);
                    } else {
                        isShow.setVisibility(View.VISIBLE);
                        isShow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = item.getInsuranceUrl();
                                InsuranceDialog insuranceDialog = new InsuranceDialog(
                                        getActivity(),
                                        R.style.activityAnimation,
                                        url
                                );
                                insuranceDialog.show();
                            }
                        });

                        tv_driverInsurance.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = item.getInsuranceUrl();
                                InsuranceDialog insuranceDialog = new InsuranceDialog(
                                        getActivity(),
                                        R.style.activityAnimation,
                                        url
                                );
                                insuranceDialog.show();
                            }
                        });
                    }
                } else {
                    isShow.setVisibility(View.INVISIBLE);
                }
            }
        };
        serviceListView.setAdapter(serviceAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 更新抬头车辆信息
    private void bindCarInfo(GetCanCarListBean.DataBean.ListBean bean) {
        // Repopulates the whole panel for one car. A null bean changes nothing, not even the
        // cleared selections below.
        if (bean == null) return;

        // Clears both id selections on every bind, so changing cars drops previous insurance
        // choices before the lists are rebuilt.
        driverInsuranceIds.clear();
        insuranceIds.delete(0, insuranceIds.length());
        String minutePrice = bean.getMinutePrice();
        String kmsPrice = bean.getKmsPrice();

        String eventName = bean.getEventName();
        // The header fields are updated only when the bean has text for them, so an empty value
        // leaves the previous car's text.
        if (hasText(minutePrice) && priceText != null) {
            priceText.setText("¥" + minutePrice);
        }
        if (hasText(kmsPrice)) {
            mileagePriceText.setText(kmsPrice);
        }

        openEventFlag = bean.getIsOpenEvent();

        // The activity row is hidden on every bind, and nothing in this method makes it visible
        // again.
        actLayout.setVisibility(View.GONE);

        // Each price below parses one bean string. An empty string gives 0, and non-numeric text
        // throws NumberFormatException from Double.parseDouble.
        double dayPrice, dayRentPrice, nightPrice, nightRentPrice, disMinutePrice, disKMSPrice, minutePrice1, KMSPrice;

        if (!TextUtils.isEmpty(bean.getDiscountMinutePrice())) {
            disMinutePrice = Double.parseDouble(bean.getDiscountMinutePrice());
        } else {
            disMinutePrice = 0;
        }


        if (!TextUtils.isEmpty(bean.getDiscountKmsPrice())) {
            disKMSPrice = Double.parseDouble(bean.getDiscountKmsPrice());
        } else {
            disKMSPrice = 0;
        }

        if (!TextUtils.isEmpty(bean.getNightRentPrice())) {
            nightPrice = Double.parseDouble(bean.getNightRentPrice());
        } else {
            nightPrice = 0;
        }

        if (!TextUtils.isEmpty(bean.getDayRentPrice())) {
            dayPrice = Double.parseDouble(bean.getDayRentPrice());
        } else {
            dayPrice = 0;
        }

        if (!TextUtils.isEmpty(bean.getMinutePrice())) {
            minutePrice1 = Double.parseDouble(bean.getMinutePrice());
        } else {
            minutePrice1 = 0;
        }

        if (!TextUtils.isEmpty(bean.getKmsPrice())) {
            KMSPrice = Double.parseDouble(bean.getKmsPrice());
        } else {
            KMSPrice = 0;
        }

        // dayRentPrice holds getNightMoney and nightRentPrice holds getFullDayMoney. The display
        // code below pairs values by these variables, not by their names.
        if (!TextUtils.isEmpty(bean.getNightMoney())) {
            dayRentPrice = Double.parseDouble(bean.getNightMoney());
        } else {
            dayRentPrice = 0;
        }

        if (!TextUtils.isEmpty(bean.getFullDayMoney())) {
            nightRentPrice = Double.parseDouble(bean.getFullDayMoney());
        } else {
            nightRentPrice = 0;
        }

        // This branch is taken when no fee has a discount. For example, with minute 0.5/0.5, km
        // 1/1, getDayRentPrice equal to getFullDayMoney and getNightRentPrice equal to
        // getNightMoney, it uses the yuan icon and shows only the discount-styled views, filled
        // with the regular prices.
        if (dayPrice == nightRentPrice && nightPrice == dayRentPrice && disKMSPrice == KMSPrice && disMinutePrice == minutePrice1) {

            discountIcon.setImageResource(R.drawable.yuan);
            discountMinutePriceText.setVisibility(View.VISIBLE);
            discountKmsPriceText.setVisibility(View.VISIBLE);
            nightRentPriceText.setVisibility(View.VISIBLE);
            fullDayMoneyText.setVisibility(View.VISIBLE);

            minutePriceText.setVisibility(View.GONE);
            kmsPriceText.setVisibility(View.GONE);
            nightMoneyText.setVisibility(View.GONE);
            dayRentPriceText.setVisibility(View.GONE);

            // The pattern always gives two decimals and at least one integer digit, so 0.5 prints
            // as "0.50" and 12 as "12.00".
            DecimalFormat df = new DecimalFormat("######0.00");
            discountMinutePriceText.setText("¥" + df.format(minutePrice1) + "/分钟");
            discountKmsPriceText.setText("¥" + df.format(KMSPrice) + "/公里");
            nightRentPriceText.setText("¥" + df.format(dayRentPrice));
            fullDayMoneyText.setText("¥" + df.format(nightRentPrice));

            // With no mileage price the km line is hidden and the tip mentions only the time-fee
            // cap. Otherwise the km line shows and the tip adds that mileage is charged
            // separately.
            if (KMSPrice == 0) {
                discountKmsPriceText.setVisibility(View.GONE);
                tipPayText.setText("以下仅限时长费优惠封顶");
            } else {
                discountKmsPriceText.setVisibility(View.VISIBLE);
                tipPayText.setText("以下仅限时长费优惠封顶，里程费用另计");
            }


            // When getNightMoney and getFullDayMoney are both 0 there is no capped fee to
            // describe, so the tip is cleared. This overrides the text set just above.
            if (nightRentPrice == 0 && dayRentPrice == 0) {
                tipPayText.setText("");
            }

            if (minutePrice1 == 0) {
                discountMinutePriceText.setVisibility(View.GONE);
            } else {
                discountMinutePriceText.setVisibility(View.VISIBLE);
            }

            // A zero getNightMoney hides the whole night-fee row, and a zero getDayRentPrice hides
            // the day-fee row.
            if (dayRentPrice == 0) {
                nightRentPriceText.setVisibility(View.GONE);
                nightFeeLayout.setVisibility(View.GONE);
            } else {
                nightRentPriceText.setVisibility(View.VISIBLE);
                nightFeeLayout.setVisibility(View.VISIBLE);
            }

            if (dayPrice == 0) {
                fullDayMoneyText.setVisibility(View.GONE);
                dayFeeLayout.setVisibility(View.GONE);
            } else {
                fullDayMoneyText.setVisibility(View.VISIBLE);
                dayFeeLayout.setVisibility(View.VISIBLE);
            }


        } else {

            // This branch is taken when at least one fee is discounted. Every discount view shows
            // the discounted value, and every original view shows the regular value struck
            // through. The per-fee blocks below then undo this for fees that have no discount. For
            // example, minute 0.5 with discount 0.3 shows "¥0.30/分钟" next to a struck "¥0.50/分钟".
            discountIcon.setImageResource(R.drawable.zhe);
            DecimalFormat df = new DecimalFormat("######0.00");
            discountMinutePriceText.setText("¥" + df.format(disMinutePrice) + "/分钟");
            discountKmsPriceText.setText("¥" + df.format(disKMSPrice) + "/公里");
            nightRentPriceText.setText("¥" + df.format(nightPrice));
            fullDayMoneyText.setText("¥" + df.format(dayPrice));
            minutePriceText.setText("¥" + df.format(minutePrice1) + "/分钟");
            kmsPriceText.setText("¥" + df.format(KMSPrice) + "/公里");
            nightMoneyText.setText("¥" + df.format(dayRentPrice));
            dayRentPriceText.setText("¥" + df.format(nightRentPrice));

            // setFlags replaces the whole paint flag mask, not only strike-through. The views are
            // reused across cars, which is why each fee is later reset with setFlags(0) and the
            // plain #4A4B5B colour when it has no discount.
            minutePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            kmsPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            nightMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            dayRentPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            minutePriceText.setTextColor(Color.parseColor("#999999"));
            kmsPriceText.setTextColor(Color.parseColor("#999999"));
            nightMoneyText.setTextColor(Color.parseColor("#999999"));
            dayRentPriceText.setTextColor(Color.parseColor("#999999"));



            // When the km fee has no discount, only the plain km price is shown, unstruck. It is
            // hidden entirely when that price is 0, and the tip is chosen by whether a km price
            // exists.
            if (disKMSPrice == KMSPrice) {
                discountKmsPriceText.setVisibility(View.GONE);
                kmsPriceText.getPaint().setFlags(0);
                kmsPriceText.setTextColor(Color.parseColor("#4A4B5B"));
                if (KMSPrice == 0) {
                    kmsPriceText.setVisibility(View.GONE);
                    tipPayText.setText("以下仅限时长费优惠封顶");
                } else {
                    kmsPriceText.setVisibility(View.VISIBLE);
                    tipPayText.setText("以下仅限时长费优惠封顶，里程费用另计");
                }
            } else {
                discountKmsPriceText.setVisibility(View.VISIBLE);
                kmsPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                kmsPriceText.setTextColor(Color.parseColor("#999999"));

                // A zero discounted km price hides the discount line and leaves only the struck
                // original visible.
                if (disKMSPrice == 0) {
                    discountKmsPriceText.setVisibility(View.GONE);
                } else {
                    discountKmsPriceText.setVisibility(View.VISIBLE);
                }

                if (KMSPrice == 0) {
                    kmsPriceText.setVisibility(View.GONE);
                    tipPayText.setText("以下仅限时长费优惠封顶");
                } else {
                    kmsPriceText.setVisibility(View.VISIBLE);
                    tipPayText.setText("以下仅限时长费优惠封顶，里程费用另计");
                }
            }


            // The minute fee follows the same rules as the km fee. With no discount the plain
            // price shows, unless it is 0. With a discount the struck original and the discount
            // line show, and either is hidden when its value is 0.
            if (disMinutePrice == minutePrice1) {
                discountMinutePriceText.setVisibility(View.GONE);
                minutePriceText.getPaint().setFlags(0);
                minutePriceText.setTextColor(Color.parseColor("#4A4B5B"));
                if (minutePrice1 == 0) {
                    minutePriceText.setVisibility(View.GONE);
                } else {
                    minutePriceText.setVisibility(View.VISIBLE);
                }

            } else {
                discountMinutePriceText.setVisibility(View.VISIBLE);
                minutePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                minutePriceText.setTextColor(Color.parseColor("#999999"));

                if (disMinutePrice == 0) {
                    discountMinutePriceText.setVisibility(View.GONE);
                } else {
                    discountMinutePriceText.setVisibility(View.VISIBLE);
                }

                if (minutePrice1 == 0) {
                    minutePriceText.setVisibility(View.GONE);
                } else {
                    minutePriceText.setVisibility(View.VISIBLE);
                }
            }

            //里程费无优惠
            if (disKMSPrice == KMSPrice && disMinutePrice != minutePrice1 && disKMSPrice != 0) {
                discountMinutePriceText.setVisibility(View.VISIBLE);
                minutePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                minutePriceText.setTextColor(Color.parseColor("#999999"));

                kmsPriceText.setVisibility(View.GONE);
                discountKmsPriceText.setVisibility(View.VISIBLE);
            }

            //时长费无优惠
            if (disMinutePrice == minutePrice1 && disKMSPrice != KMSPrice && disMinutePrice != 0) {
                discountMinutePriceText.setVisibility(View.VISIBLE);
                minutePriceText.setVisibility(View.GONE);
            }


            // Night fee compares getNightRentPrice with getNightMoney. When they are equal, only
            // the plain, unstruck value shows. When they differ, the discounted value shows beside
            // the struck original. In both cases a zero getNightMoney hides the whole night row.
            if (nightPrice == dayRentPrice) {
                nightRentPriceText.setVisibility(View.GONE);
                nightMoneyText.getPaint().setFlags(0);
                nightMoneyText.setTextColor(Color.parseColor("#4A4B5B"));
                if (dayRentPrice == 0) {
                    nightMoneyText.setVisibility(View.GONE);
                    nightFeeLayout.setVisibility(View.GONE);
                } else {
                    nightMoneyText.setVisibility(View.VISIBLE);
                    nightFeeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                nightRentPriceText.setVisibility(View.VISIBLE);
                nightMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                nightMoneyText.setTextColor(Color.parseColor("#999999"));


                if (dayRentPrice == 0) {
                    nightMoneyText.setVisibility(View.GONE);
                    nightFeeLayout.setVisibility(View.GONE);
                } else {
                    nightMoneyText.setVisibility(View.VISIBLE);
                    nightFeeLayout.setVisibility(View.VISIBLE);
                }

            }
            // Day fee compares getDayRentPrice with getFullDayMoney in the same way. In the
            // discounted case the row's visibility depends only on getFullDayMoney being non-zero.
            if (dayPrice == nightRentPrice) {
                fullDayMoneyText.setVisibility(View.GONE);
                dayRentPriceText.getPaint().setFlags(0);
                dayRentPriceText.setTextColor(Color.parseColor("#4A4B5B"));
                if (dayPrice == 0) {
                    dayRentPriceText.setVisibility(View.GONE);
                    dayFeeLayout.setVisibility(View.GONE);
                } else {
                    dayRentPriceText.setVisibility(View.VISIBLE);
                    dayFeeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                fullDayMoneyText.setVisibility(View.VISIBLE);
                dayRentPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                dayRentPriceText.setTextColor(Color.parseColor("#999999"));

                if (nightRentPrice == 0) {
                    fullDayMoneyText.setVisibility(View.GONE);
                    dayFeeLayout.setVisibility(View.GONE);
                } else {
                    fullDayMoneyText.setVisibility(View.VISIBLE);
                    dayFeeLayout.setVisibility(View.VISIBLE);
                }
            }


            // Applies the same tip-clearing rule as the no-discount branch, after the km blocks
            // above have set the tip text.
            if (nightRentPrice == 0 && dayRentPrice == 0) {
                tipPayText.setText("");
            }

        }




        // A flag of "1" shows the event name and any other text hides the row. An empty flag
        // leaves the row as the previous bind set it.
        if (hasText(openEventFlag)) {
            if (openEventFlag.equals("1")) {
                openEventLayout.setVisibility(View.VISIBLE);
                openEventText.setText(eventName);
            } else {
                openEventLayout.setVisibility(View.GONE);
            }
        }
        String nightStratTime = bean.getNightStratTime();
        String nightEndTime = bean.getNightEndTime();
        // Hours are joined into a range, so a start of "22" and an end of "6" give "22:00-次日6:00".
        String time = nightStratTime + ":00" + "-次日" + nightEndTime + ":00";
        nightTimeRangeText.setText(time);
// 减免里程
        if (!TextUtils.isEmpty(bean.getNightMilesDiscount())) {
            // The parsed double is printed as it is, so "5" shows as "减免5.0公里". A value of 0 or an
            // empty string clears the text.
            double nightMilesDiscount = Double.parseDouble(bean.getNightMilesDiscount());
            if (nightMilesDiscount == 0) {
                nightMileageDiscountText.setText("");
            } else {
                nightMileageDiscountText.setText("减免" + nightMilesDiscount + "公里");
            }
        } else {
            nightMileageDiscountText.setText("");
        }
        if (!TextUtils.isEmpty(bean.getDayMilesDiscount())) {
            // Day mileage reduction follows the same rule as the night one.
            double dayMilesDiscount = Double.parseDouble(bean.getDayMilesDiscount());
            if (dayMilesDiscount == 0) {
                dayMileageDiscountText.setText("");
            } else {
                dayMileageDiscountText.setText("减免" + dayMilesDiscount + "公里");
            }
        } else {
            dayMileageDiscountText.setText("");
        }

        // 是否企业账户
        enterpriseFlag = UserPrefs.getIsEnterprise();

        // 企业账号名称
        String enterpriseName = UserPrefs.getEnterpriseName();


        // 不计免赔费用
        bean.getNondeductiblePrice();
        // 其他保险
        driverInsurancePrice = bean.getDriverInsurancePrice();

        bean.getDriverInsurancePrice();

        // 门店经纬度
        bean.getLatitude();
        bean.getLongitude();
        // The branch address is shown and also stored in the static MyApplication.channelId, but
        // only when locationText exists.
        String branchAddress = bean.getBranchAddress();
        if (locationText!=null){
            locationText.setText(branchAddress);
            MyApplication.channelId =branchAddress;
        }

        // Every branch leaves minConsumptionText GONE. Its text still matters, because the
        // insurance section below adds a "-102" row whenever the text is non-empty. A type outside
        // "0", "1" and "2" keeps the previous car's text.
        String minConsumptionType = bean.getMinConsumptionType();
        if (minConsumptionType!=null){
                if (minConsumptionType.equals("0")){ // 不显示
                    minConsumptionText.setVisibility(View.GONE);
                    minConsumptionText.setText("");
                }
                else if (minConsumptionType.equals("1")){  // 起步价
                    // getMinConsumption is parsed without an empty check, so types "1" and "2"
                    // need a numeric value from the bean.
                    if (Double.parseDouble(bean.getMinConsumption())==0){
                        minConsumptionText.setText("");
                            minConsumptionText.setVisibility(View.GONE);
                    }else {
                        minConsumptionText.setVisibility(View.GONE);
                        minConsumptionText.setText("起步价 "+bean.getMinConsumption()+"元");
                    }
                }
                else if (minConsumptionType.equals("2")){// 最低消费
                    if (Double.parseDouble(bean.getMinConsumption())==0){
                        minConsumptionText.setText("");
                        minConsumptionText.setVisibility(View.GONE);
                    }else {
                        minConsumptionText.setVisibility(View.GONE);
                        minConsumptionText.setText("最低消费 "+bean.getMinConsumption()+"元");
                    }
                }

        }else {
            minConsumptionText.setText("");
            minConsumptionText.setVisibility(View.GONE);
        }



        String fullDayMoney = bean.getFullDayMoney();
        String nightMoney = bean.getNightMoney();

        // The combined day/night price line needs both getFullDayMoney and getNightMoney to have
        // text. Otherwise it is hidden.
        if (TextUtils.isEmpty(fullDayMoney)|| TextUtils.isEmpty(nightMoney)){
            dayNightPriceText.setVisibility(View.GONE);
        }else {
            dayNightPriceText.setVisibility(View.VISIBLE);
            dayNightPriceText.setText("整日租:"+fullDayMoney+"元  夜间价格:"+nightMoney+"元");
        }

        // Enterprise mode needs the stored flag to be exactly "1". A missing name shows as empty
        // text.
        if (hasText(enterpriseFlag)) {
            if (enterpriseFlag.equals("1")) {
                if (!hasText(enterpriseName)) {
                    enterpriseName = "";
                }
                enterpriseAccountText.setText(enterpriseName);
                setEnterpriseVisible(true);
            } else {
                setEnterpriseVisible(false);
            }
        } else {
            setEnterpriseVisible(false);
        }


        // 接口数据
        List<GetCanCarListBean.ServiceEnty> insuranceList = bean.getInsuranceList();
        //      绑定附加保险列表


        if (insuranceList != null && insuranceList.size() > 0) {
            // The bean's own insuranceList is changed in place when the "-102" row is added.
            insuranceLine.setVisibility(View.VISIBLE);

            if (minConsumptionText.getText().length()>0){
                GetCanCarListBean.ServiceEnty consumption = new GetCanCarListBean.ServiceEnty();
                consumption.setId("-102");
                consumption.setInsuranceName(minConsumptionText.getText().toString());
                // Checking index 0 for "-102" stops the row from being prepended again when the
                // same bean is bound a second time.
                if (insuranceList.get(0)==null || !insuranceList.get(0).getId().equals("-102")){
                    insuranceList.add(0,consumption);
                }
            }
            bindInsuranceList(insuranceList);

            // The "-102" row is the local minimum-consumption row, not an insurance, so its id is
            // left out. Every id is followed by a comma, for example "7,9,", which submitOrder
            // trims.
            for (GetCanCarListBean.ServiceEnty car : insuranceList) {
                if (!"-102".equals(car.getId())) {
                    insuranceIds.append(car.getId()).append(",");
                }
            }
        } else {
            // With no bean insurance, a non-empty minimum-consumption text still gives a one-row
            // list. insuranceIds stays empty and insuranceLine keeps its current visibility.
            if (minConsumptionText.getText().length()>0){
                List<GetCanCarListBean.ServiceEnty> ary = new ArrayList<>(1);
                GetCanCarListBean.ServiceEnty consumption = new GetCanCarListBean.ServiceEnty();
                consumption.setId("-102");
                consumption.setInsuranceName(minConsumptionText.getText().toString());
                ary.add(consumption);
                bindInsuranceList(ary);
            }else {
                // A null or empty list is still handed to bindInsuranceList, replacing the
                // previous car's adapter.
                bindInsuranceList(insuranceList);
                insuranceLine.setVisibility(View.GONE);
            }
        }






        //司机险
        bindServiceList(bean.getServiceList());

// 接口图数据 获取车辆区域示意图
        List<String> ary = new ArrayList<>();

        // When returnImg1 has text, both return images are used and returnImg2 is added without a
        // check. Otherwise the single vehicle position image is used, and with neither the posted
        // list is empty.
        String returnImg1 = bean.getReturnImg1();
        String returnImg2 = bean.getReturnImg2();
        String vehiclePositionImgUrl = bean.getVehiclePositionImgUrl();
        if (hasText(returnImg1)) {
            ary.add(ApiRequest.baseUrl + returnImg1);
            ary.add(ApiRequest.baseUrl + returnImg2);
        } else if (hasText(vehiclePositionImgUrl)) {
            ary.add(ApiRequest.baseUrl + vehiclePositionImgUrl);
        }
        // Posted on the default EventBus for CarImage subscribers. URLs are ApiRequest.baseUrl
        // followed by the bean's path.
        CarImage tag = new CarImage();
        tag.setMurls(ary);
        EventBus.getDefault().post(tag);

//        停车示意图
        List<String> iar = new ArrayList<>();
        iar.clear();
        // Up to three parking pictures are added in pic1 to pic3 order, and each empty one is
        // skipped.
        if (!TextUtils.isEmpty(bean.getPic1())) {
            iar.add(ApiRequest.baseUrl + bean.getPic1());
        }
        if (!TextUtils.isEmpty(bean.getPic2())) {
            iar.add(ApiRequest.baseUrl + bean.getPic2());
        }
        if (!TextUtils.isEmpty(bean.getPic3())) {
            iar.add(ApiRequest.baseUrl + bean.getPic3());
        }

        ParkImage park = new ParkImage();
        park.setMurls(iar);
        EventBus.getDefault().post(park);


        // The same parking URL list is shared through the static MyApplication.historyKeywords.
        MyApplication.historyKeywords = iar;
    }


    /**
     * Does nothing until bindViews has set both distance views, so updateDistance can arrive
     * earlier and be shown at the next call.
     */
    private void refreshDistanceText() {
        if (distanceWalkText == null || distanceByCarText == null) return;
        // 步行耗时
        Logger.d("TAG", "距离1" + distanceMeters);


        // Integer division by 60 gives the value passed to JudgeDate.getDuration. For example,
        // 1500 metres gives 25 and 59 metres gives 0.
        int duration = distanceMeters / 60;
        String currentDistance = JudgeDate.getDuration(duration);
        distanceWalkText.setText("步行" + currentDistance);
        try {
            Logger.d("TAG", "距离2" + distanceMeters);
            // Below 1000 the raw metres are shown, for example "距离999米". From 1000 up, kilometres
            // are rounded to one decimal.
            if (distanceMeters < 1000) {
                distanceByCarText.setText("距离" + distanceMeters + "米");
            } else {
                double km = Double.valueOf(distanceMeters) / 1000;
                // new BigDecimal(double) keeps the exact binary value before rounding half-up.
                // 1250 gives 1.25 and shows as 1.3, while 1450 gives a double just under 1.45 and
                // shows as 1.4.
                BigDecimal bg = new BigDecimal(km).setScale(1, BigDecimal.ROUND_HALF_UP);
                distanceByCarText.setText("距离" + bg + "公里");
            }
        } catch (Exception ex) {
            // 获取不到数据, 设置为空
            distanceByCarText.setText("距离无");
        }

    }

    @Override
    public void onDestroyView() {
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        super.onDestroyView();
    }

    // 是否企业账号
    protected void setEnterpriseVisible(boolean visible) {
        // bindCarInfo passes true only when the stored enterprise flag is "1".
        if (visible) {
            enterpriseLayout.setVisibility(View.VISIBLE);
        } else {
            enterpriseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 确认下单
     */
    private void submitOrder() {

        // Each toggled service id gets a trailing comma, so ["3","5"] becomes "3,5,", trimmed below.
        StringBuffer buffer = new StringBuffer();
        for (String position : driverInsuranceIds) {
            buffer.append(position);
            buffer.append(",");
        }
        String ids = "";
        String insuranceId;
        try {
            // Both lists lose their last comma ("7,9," becomes "7,9"). Empty inputs give "".
            insuranceId = insuranceIds.length() > 0 ?
                    insuranceIds.substring(0, insuranceIds.length() - 1) : "";
            ids = buffer.length() > 0 ?
                    buffer.substring(0, buffer.length() - 1) : "";
        } catch (Exception ex) {
            insuranceId = "";
        }

        RequestMap params = new RequestMap();
        // Hands the activity to the request map so a network dialog appears while the request
        // runs.
        params.setShowNetDialog(getActivity());
        params.put("customerId", UserPrefs.getUserId());
        params.put("vehicleId", vehicleId);
        // 生成签名
        String token = SignUtils.generateSign("/order/submitNewOrder", params);
        params.put("token", token);
        // The enterprise flag comes from the switch state; the switch shows for enterprise users.
        if (enterpriseSwitch.isChecked()) {
            params.put("isEnterprise", "1");
        } else {
            params.put("isEnterprise", "0");
        }
        params.put("compulsoryInsuranceIds", insuranceId);
        params.put("serviceInsuranceIds", ids);
        // The 3 is the action id that loadNetData switches on to cast the result to
        // CreateNewOrderTwoBean.
        new CreateNewOrderTwoModel(this, params, 3);
    }

    @Override
    public void loadNetData(Object bean, int action) {
        // Only action 3 is handled, and any other action id is ignored.
        switch (action) {
            case 3:
                Logger.i("ccc","loadNetData. actionId="+action);
                CreateNewOrderTwoBean twoBean = (CreateNewOrderTwoBean) bean;
                // Only code "10000" reads order data. An order id with text is needed before any
                // side effects happen. Codes "10005", "10007" and "10008" open the recharge
                // dialog, the error dialog and the deposit check. Other codes do nothing.
                if ("10000".equals(twoBean.getCode())){
                    CreateNewOrderTwoBean.DataEntity data = twoBean.getData();
                    if (data!=null){
                        String orderId = data.getOrderId();
                        if (hasText(orderId)){
                            // 清空取还车图片缓存
                            ImageCache.removeEntry(returnCarPhotoCache, "zhengmian");
                            ImageCache.removeEntry(returnCarPhotoCache, "fanmian");
                            ImageCache.removeEntry(findCarPhotoCache, "zhengmian");
                            ImageCache.removeEntry(findCarPhotoCache, "fanmian");

                            // Opens the unlock screen for the order and then returns the map
                            // controller to its reset, non-car mode.
                            UnlockActivity.start4(getActivity(), orderId);
                            orderController.onReset();
                            orderController.setCarMode(false);
                            // Bluetooth plate name and door commands are stored only when the
                            // response includes a bluetooth command block.
                            if (data.getBluetoothCmd()!=null){
                                Logger.e("ble",  data.getBluetoothCmd().getPlateNumber()+"蓝牙指令");
                                UserPrefs.setUserBleName(data.getBluetoothCmd().getPlateNumber());
                                UserPrefs.setUserBleOpenDoor(data.getBluetoothCmd().getOpenDoor());
                                UserPrefs.setUserBondCloseDoor(data.getBluetoothCmd().getCloseDoor());

                                String btMac  = data.getBluetoothCmd().getBtMac();
                                if (!TextUtils.isEmpty(btMac)){
                                    // Dashes become colons, so "AA-BB-CC" is stored as "AA:BB:CC".
                                    // An empty MAC leaves the stored value unchanged.
                                    String replace = btMac.replaceAll("-", ":");
                                    Log.e("ble","后台获取的mac地址"+replace);
                                    // 将带“-”的mac地址换成带“:”的格式
                                    UserPrefs.setBtMac(replace);
                                }

                            }
                        }
                    }
                }
                else if (TextUtils.equals("10005", twoBean.getCode())) {
                    showRechargeDialog(twoBean.getMessage());
                } else if (TextUtils.equals("10007", twoBean.getCode())) {
                    showErrorDialog(twoBean.getMessage());
                } else if (TextUtils.equals("10008", twoBean.getCode())) {
                    DepositManager.getInstance().requestDepositVerify(getActivity());
                }
                break;
        }
    }

    /**
     * Shows the server message. The left button opens EvAccountActivity, and the right button has no
     * listener set here.
     */
    private void showRechargeDialog(String message) {
        CommonOrderDialog dialog = new CommonOrderDialog(getActivity());
        dialog.updateVisibility(false, true, R.drawable.ic_return_area_tip);
        dialog.setRightButtonTextColor(getResources().getColor(R.color.main_color));
        dialog.setLeftButtonTextColor(getResources().getColor(R.color.main_color));
        dialog.setLeftButtonText("去充值");
        dialog.setRightButtonText("知道了");
        dialog.setLeftClickListener(new CommonOrderDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                openActivity(EvAccountActivity.class);
            }
        });
        dialog.setContentText(message);
        dialog.show();
    }

    /**
     * Shows the server message with a single confirm button and no callback.
     */
    private void showErrorDialog(String message) {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setMessage(message);
        dialog.setPositiveButton("知道了", null);
        dialog.show();
    }

    /**
     * Set by every selection path. onPageSelected reads it again to build the image list.
     */
    private GetCanCarListBean.DataBean.ListBean selectedCar;
    private List<GetCanCarListBean.DataBean.ListBean> carList;
    /**
     * -1 means setCarList has not chosen a position yet.
     */
    private int selectedIndex = -1;
    private MapCallback panelController;

    /**
     * Stores the list and selects carPos. date is not used in this method.
     */
    public void setCarList(List<GetCanCarListBean.DataBean.ListBean> carList, String date, int carPos) {
        // Calling again with the same list and position returns early.
        if (selectedIndex != -1 && selectedIndex == carPos && carList == this.carList) return;
        this.carList = carList;
        if ((carList != null)) {
            // carPos must be a valid index into a non-null list.
            selectedCar = carList.get(carPos);
        }
        this.selectedIndex = carPos;
        // Before onCreateView carPager is null, so only the list is stored, and loadInitialCar
        // builds the adapter later.
        if (carPager != null) {
            // 设置车辆
            if (carPagerAdapter == null) {
                carPagerAdapter = new CarPagerAdapter(carList);
                carPager.setAdapter(carPagerAdapter);
            } else {
                carPagerAdapter.carList = carList;
                carPagerAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Must be called before onCreateView, which reads this field to obtain the MapManager2.
     */
    public final void setPanelController(MapCallback panelController) {
        this.panelController = panelController;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes carList directly. vehicleId, selectedCar and the bound details all
        // follow the selected item.
        if (carList != null&&carList.size()>0){
            GetCanCarListBean.DataBean.ListBean bean = carList.get(position);
            vehicleId = bean.getId();
            if (bean == null) {
                return;
            }
            selectedCar = bean;
            if (orderController != null){
                orderController.planWalkingRoute((Serializable) bean);
            }
            bindCarInfo(bean);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * travelTime is stored only, and distanceMeters drives refreshDistanceText.
     */
    private int travelTime;
    private int distanceMeters;

    /**
     * Stores the new values and redraws the two distance labels at once.
     */
    public void updateDistance(int travelTime, int distanceMeters) {
        Logger.d("TAG", "距离" + distanceMeters);
        this.travelTime = travelTime;
        this.distanceMeters = distanceMeters;
        refreshDistanceText();
    }

    //=======================租车VP======================================
    private class CarPagerAdapter extends CarPagerAdapterBase {
        /**
         * getCount and every page read from this list; setCarList replaces it with the new list.
         */
        private List<GetCanCarListBean.DataBean.ListBean> carList;

        public CarPagerAdapter(List<GetCanCarListBean.DataBean.ListBean> carList) {
            this.carList = carList;
        }

        /**
         * Inflates a new page for index i every time. Missing number or name shows "无", and a
         * missing colour does the same.
         */
        @Override
        public View instantiateView(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_pager_select_car, viewGroup, false);
            ImageView carImage = (ImageView) view.findViewById(R.id.img_car_pic);
            TextView carNumS = (TextView) view.findViewById(R.id.tv_car_model);
            TextView carNameS = (TextView) view.findViewById(R.id.tv_car_model2);
            TextView carElec = (TextView) view.findViewById(R.id.tv_battery_life);
            TextView carCorrS = (TextView) view.findViewById(R.id.tv_car_color_rental);
            String Imageuri = carList.get(i).getCategoryImg();
            String currentUrl = ApiRequest.baseUrl + Imageuri;
            // Loads baseUrl plus the category image into the page, with car_def as placeholder and error, and
            // caches the transformed result on disk.
            Glide.with(getActivity())
                    .load(currentUrl)
                    .placeholder(R.drawable.car_def)
                    .error(R.drawable.car_def)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(carImage);

            String carNum = carList.get(i).getCarNum();
            String categoryName = carList.get(i).getCategoryName();

            String carLife = carList.get(i).getCarLife();
            String carColor = carList.get(i).getCarColor();



            if (hasText(carNum)) {
                carNumS.setText(carNum);
            } else {
                carNumS.setText("无");
            }
            if (hasText(categoryName)) {
                carNameS.setText(categoryName);
            } else {
                carNameS.setText("无");
            }

            // Battery range has no fallback, so without text the view keeps the text from the
            // inflated layout.
            if (hasText(carLife)) {
                carElec.setText(carLife + "公里");
            }
            if (hasText(carColor)) {
                try {
                    carCorrS.setText(carColor);
                } catch (Exception e) {
                }
            }else{
                carCorrS.setText("无");
            }



            return view;
        }

        @Override
        public int getCount() {
            // The page count is the size of the adapter's own list.
            return carList.size();
        }
    }

    public boolean isSlideHidden() {
        // Hidden means the close button is GONE. Before bindViews it reports hidden.
        if (slideCloseImage != null) {
            return slideCloseImage.getVisibility() == View.GONE;
        }
        // 默认是隐藏的
        return true;
    }

    public void setSlideVisible(boolean visible) {
        // The guard returns only when both views are null.
        if ((slideImage == null) && (slideCloseImage == null)) return;
        // Visible shows the slide handle and hides the close button. Not visible does the
        // opposite, with the handle kept INVISIBLE so its space stays.
        if (visible) {
            // 重置
            slideImage.setVisibility(View.VISIBLE);
            slideCloseImage.setVisibility(View.GONE);
        } else {
            // 显示X按钮
            slideImage.setVisibility(View.INVISIBLE);
            slideCloseImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the close image is tapped. It turns off car mode, resets the controller and
     * refreshes its rental view, in that order.
     */
    public void resetOrderState() {

        if (orderController != null) {
            orderController.setCarMode(false);
            orderController.onReset();
            orderController.updateRentalView();
        }
    }

    /**
     * Hook that onCreateView calls after the MapManager2 controller is wired. It does nothing
     * here.
     */
    public void onViewReady() {
    }

    /**
     * Hook for taps on the activity row. It does nothing here.
     */
    public void onRentalLayoutClick() {
    }

    private GeoCoder geoCoder;

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }



    /**
     * Must run before any other method touches a view field, because those fields stay null until
     * here.
     */
    public void bindViews(View root) {
        discountMinutePriceText = (TextView) root.findViewById(R.id.discountMinutePrice);
        discountKmsPriceText = (TextView)root.findViewById(R.id.discountKmsPrice);
        minutePriceText = (TextView) root.findViewById(R.id.minutePrice);
        kmsPriceText = (TextView)root.findViewById(R.id.kmsPrice);
        nightRentPriceText = (TextView) root.findViewById(R.id.nightRentPrice);
        nightMoneyText = (TextView)root.findViewById(R.id.nightMoney);
        nightTimeRangeText = (TextView)root.findViewById(R.id.nightStratTime_nightEndTime);
        tipPayText = (TextView)root.findViewById(R.id.txt_tip_pay);
        fullDayMoneyText = (TextView) root.findViewById(R.id.fullDayMoney);
        dayRentPriceText = (TextView) root.findViewById(R.id.dayRentPrice);
        nightMileageDiscountText = (TextView) root.findViewById(R.id.night_jianmian);
        dayMileageDiscountText = (TextView) root.findViewById(R.id.day_jianmian);
        discountIcon = (ImageView)root.findViewById(R.id.tv_zhekoujia);

        rippleView = (RippleAnimationView) root.findViewById(R.id.layout_RippleAnimation);
        // The ripple on the order button starts animating as soon as the view is found.
        rippleView.startRippleAnimation();
        carPager = (RollPagerView) root.findViewById(R.id.view_pager_time);
        // The indicator uses #4a4b5b and #a6a6a6. loadInitialCar removes it when there is only one
        // car.
        carPager.setHintView(new PageHintView(getActivity(), Color.parseColor("#4a4b5b"), Color.parseColor("#a6a6a6")));
        // Page changes on the inner ViewPager reach onPageSelected on this fragment.
        carPager.getViewPager().setOnPageChangeListener(this);
        locationText = (TextView) root.findViewById(R.id.tv_car_location);
        distanceByCarText = (TextView) root.findViewById(R.id.tv_distance_how);
        distanceWalkText = (TextView) root.findViewById(R.id.tv_distance_walk);
        actView = root.findViewById(R.id.view_act);
        actText = (TextView) root.findViewById(R.id.tv_act);
        priceText = (TextView) root.findViewById(R.id.tv_price);
        mileagePriceText = (TextView) root.findViewById(R.id.tv_gongli_price);

        actLayout = (RelativeLayout) root.findViewById(R.id.rl_act_view);

        sendCarServiceText = (TextView) root.findViewById(R.id.tv_send_car_service);
        serviceSwitch = (SwitchCompat) root.findViewById(R.id.switch_service);
        sendCarLayout = (RelativeLayout) root.findViewById(R.id.rl_send_car);
        enterpriseAccountText = (TextView) root.findViewById(R.id.tv_enterprise_account);
        enterpriseSwitch = (SwitchCompat) root.findViewById(R.id.switch_enterprise_account);

        enterpriseLayout = (RelativeLayout) root.findViewById(R.id.rl_qy);

        listScrollView = (ScrollView) root.findViewById(R.id.list_scrollView);
        slideImage = (ImageView) root.findViewById(R.id.iv_slide_image);
        slideCloseImage = (ImageView) root.findViewById(R.id.iv_slide_close);

        //        附加保险
        insuranceListView = (EVListView) root.findViewById(R.id.lv_insurance);
        insuranceLine = root.findViewById(R.id.line_insurance);
        //        司机险
        serviceListView = (EVListView) root.findViewById(R.id.lv_service);

        minConsumptionText = (TextView)root.findViewById(R.id.minPrice);
        dayNightPriceText = (TextView) root.findViewById(R.id.day_night_price);

        // The close image resets the order state on the controller.
        slideCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetOrderState();
            }
        });

        actLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRentalLayoutClick();
            }
        });

        openEventLayout = (LinearLayout)root.findViewById(R.id.ll_txt_open_event);
        openEventText = (TextView)root.findViewById(R.id.txt_open_event);

        nightFeeLayout = (LinearLayout)root.findViewById(R.id.ll_shichangfei);
        dayFeeLayout = (LinearLayout)root.findViewById(R.id.ll_shichangfei_day);
        RelativeLayout rl_scrollView = (RelativeLayout) root.findViewById(R.id.rl_scrollView);
        // Replaces the scroll container's layout params with match-parent in both directions,
        // whatever the XML gives.
        rl_scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private TextView discountMinutePriceText;
    private TextView discountKmsPriceText;
    private TextView minutePriceText;
    private TextView kmsPriceText;
    private TextView nightRentPriceText;
    private TextView nightMoneyText;
    private TextView nightTimeRangeText;
    private TextView fullDayMoneyText;
    private TextView dayRentPriceText;
    private TextView tipPayText;
    private TextView nightMileageDiscountText;
    private TextView dayMileageDiscountText;
    private View rootView;
    /**
     * Defaults to false. While it is false, the service switch listener in onCreateView keeps the
     * switch unchecked.
     */
    private boolean inServiceArea;
    private String driverInsurancePrice;
    private TextView minConsumptionText;
    private TextView dayNightPriceText;
    private LinearLayout openEventLayout;
    private TextView openEventText;
    private LinearLayout nightFeeLayout;
    private LinearLayout dayFeeLayout;

  TextView locationText;
    TextView distanceByCarText;
    TextView distanceWalkText;
    View actView;
    TextView actText;
    TextView priceText;
    TextView mileagePriceText;
    RelativeLayout actLayout;

    TextView sendCarServiceText;
    SwitchCompat serviceSwitch;
    RelativeLayout sendCarLayout;
    TextView enterpriseAccountText;
    SwitchCompat enterpriseSwitch;

    RelativeLayout enterpriseLayout;

    ScrollView listScrollView;
    ImageView slideImage;
    ImageView slideCloseImage;

    ImageView discountIcon;

    //    附加保险
    EVListView insuranceListView;
    View insuranceLine;
    //        司机险
    EVListView serviceListView;
    /**
     * Recreated on each bind by bindInsuranceList and bindServiceList.
     */
    private ItemAdapter<GetCanCarListBean.ServiceEnty> insuranceAdapter;
    private ItemAdapter<GetCanCarListBean.ServiceEnty> serviceAdapter;

    /**
     * 取车流程控制器
     */
    private MapManager2 orderController;
    /**
     * 选车列表
     */
    private RollPagerView carPager;
    private CarPagerAdapter carPagerAdapter;
    /**
     * Comma-terminated ids of the bound car's insurance rows, rebuilt by bindCarInfo and trimmed
     * in submitOrder.
     */
    private StringBuffer insuranceIds = new StringBuffer();
    /**
     * Ids of service rows toggled on since the last bind, in tap order, with no duplicates.
     */
    private List<String> driverInsuranceIds = new ArrayList<>();
    private String enterpriseFlag;
    private String openEventFlag;

    private String vehicleId;

    private RippleAnimationView rippleView;

    /**
     * BannerLayout callback, where the color argument is used as the index into carList for the
     * same selection steps as onItemSelected.
     */
    @Override
    public void onPageChangeListener(int color) {

        if (carList != null && carList.size()>0){
            GetCanCarListBean.DataBean.ListBean bean = carList.get(color);
            vehicleId = bean.getId();
            if (bean == null) {
                return;
            }
            selectedCar = bean;
            if (orderController != null){
                orderController.planWalkingRoute((Serializable) bean);
            }
            bindCarInfo(bean);
        }
    }



    /**
     * Opened in onCreateView and used by loadNetData to clear the stored photos after an order.
     */
    private DiskLruCache findCarPhotoCache, returnCarPhotoCache;


    /**
     * A successful reverse geocode is checked but its result is not used.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Both scroll callbacks only log.
        Logger.e("aaaa","onPageScrollStateChanged");
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        Logger.e("aaaa","onPageScrolled");
    }

    /**
     * ViewPager page selection. It runs the shared selection steps and then posts a CarImage list
     * for the selected car.
     */
    @Override
    public void onPageSelected(int arg0) {
        Logger.e("aaaa","onPageSelected");

        if (carList != null && carList.size()>0){
            GetCanCarListBean.DataBean.ListBean bean = carList.get(arg0);
            vehicleId = bean.getId();
            if (bean == null) {
                return;
            }
            selectedCar = bean;
            if (orderController != null){
                orderController.planWalkingRoute((Serializable) bean);
            }
            bindCarInfo(bean);

            // Builds the list from selectedCar with the same rule as bindCarInfo: both return
            // images when returnImg1 has text, else the position image.
            String returnImg1 = selectedCar.getReturnImg1();
            String returnImg2 = selectedCar.getReturnImg2();
            String vehiclePositionImgUrl = selectedCar.getVehiclePositionImgUrl();
            List<String>  ary = new ArrayList<>();
            if (hasText(returnImg1)){
                ary.add(ApiRequest.baseUrl+returnImg1);
                ary.add(ApiRequest.baseUrl+returnImg2);

            }else if (hasText(vehiclePositionImgUrl)){
                ary.add(ApiRequest.baseUrl+vehiclePositionImgUrl);
            }
            CarImage tag = new CarImage();
            tag.setMurls(ary);
            EventBus.getDefault().post(tag);
        }

    }




}
