/*
 * Shows the detail screen for one rental order, identified by the "orderId" extra that start()
 * puts on the intent. onCreate binds every view and then sends three signed requests: order
 * detail, price detail and comment status. Each request carries a resource id as its request id,
 * and loadNetData uses that id to route the reply to the right rendering code. The order-detail
 * reply fills the car header, the pricing block, the insurance rows, the locations, the times and
 * the totals, and only then is the content layout shown. The price-detail reply appends itemised
 * rows. The comment-status reply sets the review label and stores commentStatus, which onClick
 * later hands to the comment screen. onResume reloads only the comment status, and skips that
 * reload on the first resume after creation.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.bean.OrderDetailNewBean;
import com.dalribex.template.bean.PriceDetailBean;
import com.dalribex.template.bean.SelectOrderReviewBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.PriceDetailModel;
import com.dalribex.template.model.SetOrderDetailNewModel;
import com.dalribex.template.model.SetSelectOrderReviewModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.SignUtils;
import com.bumptech.glide.Glide;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.util.Logger;

import commonlibrary.request.ApiRequest;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.List;

/**
 * 新版订单详情
 */
public class OrderDetailNewActivity extends BaseActivity implements View.OnClickListener, NetDataCallback {
    /**
     * Read once in onCreate from the intent extras. It is sent with all three requests and passed
     * to CommentActivity when the comment row is tapped.
     */
    private String orderId;

    //顶部
    private ImageView carImage;
    private TextView serialNameText;
    private TextView modelText;
    private TextView plateText;
    private TextView mileageText;
    private TextView allTimeText;
    private TextView modelPlateText;
    private TextView costShifuText;
    private TextView statusText;
    private ImageView backButton;
    private TextView titleText;

    //列表
    private TextView decostPresecText;
    private TextView decostPremilText;
    private TextView costPresecText;
    private TextView decostSpctimText;
    private TextView costSpctimText;
    private ImageView discountIcon;
    private TextView decostAlldayText;
    private TextView costAlldayText;
    private RelativeLayout insuranceLayout;
    private TextView gongliNumText;
    private TextView itemGongliText;
    private TextView orderTimeText;
    private TextView pickupTimeText;
    private TextView returnTimeText;
    private TextView timeNumText;
    private RelativeLayout commentLayout;
    private TextView commentStatusText;
    private TextView nightStartEndText;
    private TextView insuranceCostText;

    private LinearLayout pickupLocationLayout;
    private TextView pickupBranchText;
    private TextView pickupPositionText;

    private LinearLayout returnLocationLayout;
    private TextView returnBranchText;
    private TextView returnPositionText;

    //事件
    private RelativeLayout cancelLayout;
    private TextView cancelTimeText;
    private LinearLayout completeLayout;

    private LinearLayout contentLayout;

    /**
     * Set from the detail reply in showOrderDetail. The value 40 also zeroes the insurance cost,
     * the duration and the time cost shown later in that method.
     */
    private int orderStatus;
    /**
     * Raw status string from the comment-status reply, forwarded unchanged to CommentActivity. It
     * stays null until a comment-status reply with code 10000 has arrived.
     */
    private String commentStatus;
    private LinearLayout nightLayout;
    private LinearLayout dayLayout;

    /**
     * Insurance entries of the current order; each entry becomes one inflated row in
     * insuranceContainer.
     */
    private List<OrderDetailNewBean.DataBean.Orderinsurance0Bean> insuranceList;
    private LinearLayout insuranceContainer;

    private LinearLayout priceDetailLayout;
    private LinearLayout commentStatusLayout;
    private TextView timeCostText;
    private TextView minCostText;
    private TextView totalText;
    private TextView discountText;
    private TextView paidText;
    private TextView hotlineText;
    private TextView consumeTypeText;
    private TextView mileageCostText;
    private LinearLayout discountLayout;
    private TextView eventDiscountText;
    private RelativeLayout minCostLayout;
    private LinearLayout phoneLayout;
    /**
     * Set true in onCreate so that the onResume which follows creation does not send a second
     * comment-status request, since onCreate has already sent one.
     */
    private boolean skipRefresh;
    private TextView nightMilesText;
    private TextView dayMilesText;
    private TextView payTipText; //计费方式提示
    private LinearLayout payTipLayout; //计费是否显示

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (skipRefresh) {
            skipRefresh = false;
        } else {
            loadCommentStatus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the first onResume runs, which the activity lifecycle guarantees
        // comes after onCreate.
        skipRefresh = true;
        setContentView(AppResources.LayoutRes.activity_order_detail_new);
        setToolBarVisible(View.GONE);
        bindView(null);


        // Relies on the intent carrying an extras bundle, as start() provides; get() returns the
        // value stored under "orderId".
        orderId = (String) getIntent().getExtras().get("orderId");

        // The three requests are sent one after another without waiting. Each reply is handled on
        // its own in loadNetData, keyed by the request id given to its model.
        loadOrderDetail();
        //消费明细
        loadPriceDetail();
        //订单评价详情
        loadCommentStatus();
    }

    /**
     * Sends the review lookup, with a network dialog tied to this activity. Here the order id goes
     * under the lower-case key "orderid", unlike the other two requests. Replies are matched in
     * loadNetData by the id rl_my_comment.
     */
    private void loadCommentStatus() {
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("orderid", orderId);
        // generateSign receives the endpoint path and the map as filled so far, so every parameter
        // that should go with the request has to be put in before this line.
        requestMap.put("token", SignUtils.generateSign("/order/selectOrderReview", requestMap));
        SetSelectOrderReviewModel model = new SetSelectOrderReviewModel(this, requestMap, AppResources.IdRes2.rl_my_comment);
    }

    private void loadOrderDetail() {
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("orderId", orderId);
        requestMap.put("token", SignUtils.generateSign("/order/getOrderDetail", requestMap));
        SetOrderDetailNewModel model = new SetOrderDetailNewModel(this, requestMap, AppResources.LayoutRes.activity_order_detail_new);
    }

    /**
     * Unlike the other two requests, this one sets no network dialog. Its reply is matched by the
     * id activity_total_consumption_list.
     */
    private void loadPriceDetail() {
        RequestMap priceDetailRequestMap = new RequestMap();
        priceDetailRequestMap.put("orderId", orderId);
        priceDetailRequestMap.put("token", SignUtils.generateSign("/order/getPriceDetail", priceDetailRequestMap));
        PriceDetailModel priceDetailModel = new PriceDetailModel(this, priceDetailRequestMap, AppResources.LayoutRes.activity_total_consumption_list);
    }


    @Override
    public void bindView(View view) {
        super.bindView(view);
        titleText = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        titleText.setText(getString(AppResources.StringRes.text_order_detail));
        backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        // The back arrow in the custom title bar simply finishes the activity, because the toolbar
        // was hidden in onCreate.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //车辆相关
        carImage = (ImageView) findViewById(AppResources.IdRes2.iv_orderdetail_car);
        modelText = (TextView) findViewById(AppResources.IdRes2.tv_orderdetail_model);
        //车牌
        plateText = (TextView) findViewById(AppResources.IdRes2.tv_orderdetail_plate);
        //里程
        mileageText = (TextView) findViewById(AppResources.IdRes2.tv_orderdetail_mileage);
        //时长
        allTimeText = (TextView) findViewById(AppResources.IdRes2.tv_orderdetail_alltime);
        //实付
        costShifuText = (TextView) findViewById(AppResources.IdRes2.tv_cost_shifu);
        //状态
        statusText = (TextView) findViewById(AppResources.IdRes2.tv_orderdetail_status);
        //行驶时长，行驶里程
        decostPresecText = (TextView) findViewById(AppResources.IdRes2.tv_decost_presec);
        decostPremilText = (TextView) findViewById(AppResources.IdRes2.tv_decost_premil);
        costPresecText = (TextView) findViewById(AppResources.IdRes2.tv_cost_presec);
        //夜间特惠，全天价格
        decostSpctimText = (TextView) findViewById(AppResources.IdRes2.tv_decost_spctim);
        costSpctimText = (TextView) findViewById(AppResources.IdRes2.tv_cost_spctim);
        decostAlldayText = (TextView) findViewById(AppResources.IdRes2.tv_decost_allday);
        costAlldayText = (TextView) findViewById(AppResources.IdRes2.tv_cost_allday);
        gongliNumText = (TextView) findViewById(AppResources.IdRes2.tv_gongli_num);
        itemGongliText = (TextView) findViewById(AppResources.IdRes2.tv_item_gongli);
        //时长：分钟
        timeNumText = (TextView) findViewById(AppResources.IdRes2.tv_time_num);
        //行驶里程费
        mileageCostText = (TextView) findViewById(AppResources.IdRes2.tv_licheng_cost);
        //礼包费用
        insuranceCostText = (TextView) findViewById(AppResources.IdRes2.tv_libao_cost);
        //总计
        totalText = (TextView) findViewById(AppResources.IdRes2.tv_zongji);
        //优惠
        discountText = (TextView) findViewById(AppResources.IdRes2.tv_youhui);
        //实付
        paidText = (TextView) findViewById(AppResources.IdRes2.tv_shifu);

        //取车地点
        pickupBranchText = (TextView) findViewById(AppResources.IdRes2.tv_quche_space);
        pickupPositionText = (TextView) findViewById(AppResources.IdRes2.tv_quche_despace);

        //还车地点
        returnBranchText = (TextView) findViewById(AppResources.IdRes2.tv_huanche_space);
        returnPositionText = (TextView) findViewById(AppResources.IdRes2.tv_huanche_despace);

        //车型 车牌型
        serialNameText = (TextView) findViewById(AppResources.IdRes2.tv_serialName);
        modelPlateText = (TextView) findViewById(AppResources.IdRes2.tv_model_plate);

        //下单时间
        orderTimeText = (TextView) findViewById(AppResources.IdRes2.tv_xiadan_time);

        //取车时间
        pickupTimeText = (TextView) findViewById(AppResources.IdRes2.tv_quche_time);
        //还车时间
        returnTimeText = (TextView) findViewById(AppResources.IdRes2.tv_huanche_time);


        //我要买保险
        insuranceLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_woyao_baoxian);
        //评论
        commentLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_my_comment);
        //电话
        phoneLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_orderdetail_phone);
        //夜间时长
        nightStartEndText = (TextView) findViewById(AppResources.IdRes2.tv_night_startend);

        //评论开关
        commentStatusLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_iscom);

        //消费明细
        priceDetailLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_price_detail);

        //保险列表
        insuranceContainer = (LinearLayout) findViewById(AppResources.IdRes2.ll_orderinsurance);

        //内容布局
        contentLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_ordernew);

        //夜间时长
        nightLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_night);
        //全天时长
        dayLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_day);

        //评价状态
        commentStatusText = (TextView) findViewById(AppResources.IdRes2.is_comment);

        //还车地点布局
        returnLocationLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_huanche_location);
        //取车地点布局
        pickupLocationLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_quche_location);

        //完成布局
        completeLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_wancheng);
        //取消布局
        cancelLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_quxiao);

        //取消时间
        cancelTimeText = (TextView) findViewById(AppResources.IdRes2.tv_quxiao_time);

        //计时/分钟
        timeCostText = (TextView) findViewById(AppResources.IdRes2.tv_shichang_cost);
        minCostText = (TextView) findViewById(AppResources.IdRes2.tv_zuidi_cost);
        hotlineText = (TextView) findViewById(AppResources.IdRes2.tv_call);
        consumeTypeText = (TextView) findViewById(AppResources.IdRes2.tv_xiaofei_type);

        //用车减免
        discountLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_tehui);
        //特惠图标
        discountIcon = (ImageView) findViewById(AppResources.IdRes2.iv_iszhe);
        //最低消费
        minCostLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_zuidi);
        //减免时长说明
        eventDiscountText = (TextView) findViewById(AppResources.IdRes2.tv_tehui);


        //bind click
        insuranceLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);

        // 夜间减免
        nightMilesText = (TextView) findViewById(AppResources.IdRes2.night_jianmian);
        // 全天减免
        dayMilesText = (TextView) findViewById(AppResources.IdRes2.day_jianmian);

        payTipText = (TextView) findViewById(AppResources.IdRes2.txt_tip_pay);
        payTipLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_tip_pay);

    }


    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void loadNetData(Object object, int requestId) {
        if (requestId == AppResources.LayoutRes.activity_order_detail_new) {
            OrderDetailNewBean bean = (OrderDetailNewBean) object;
            // String.valueOf lets the comparison work whatever type getCode returns. Only a code
            // of 10000 renders the order; any other code just shows the server message as a toast.
            if (String.valueOf(bean.getCode()).equals("10000")) {
                OrderDetailNewBean.DataBean data = bean.getData();
                showOrderDetail(data);

                // The content stays hidden until a successful detail reply has filled it, so a
                // failed request shows no half-empty screen.
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                toast(bean.getMessage());
            }
        } else if (requestId == AppResources.LayoutRes.activity_total_consumption_list) {
            PriceDetailBean TotalConsumptionData = (PriceDetailBean) object;
            // Each price entry is inflated from view_price_item and appended to priceDetailLayout.
            // The rows are added and never cleared, and loadPriceDetail runs only from onCreate.
            if (("10000").equals(TotalConsumptionData.getCode()) && TotalConsumptionData != null) {
                List<OrderBean.DataEntity.ListEntity.PriceLogEntity> pricelog = TotalConsumptionData.getData();
                if (pricelog != null && pricelog.size() > 0) {
                    for (int i = 0; i < pricelog.size(); i++) {
                        View view = LayoutInflater.from(getApplicationContext()).inflate(
                                AppResources.LayoutRes.view_price_item, null);
                        TextView tv_typeText = (TextView) view
                                .findViewById(AppResources.IdRes2.tv_typeText);
                        TextView tv_money = (TextView) view
                                .findViewById(AppResources.IdRes2.tv_money);
                        OrderBean.DataEntity.ListEntity.PriceLogEntity price = pricelog.get(i);
                        if (price != null) {
                            // Only entries whose type is "0" get a row; entries of any other type
                            // are skipped entirely.
                            if ("0".equals(price.getType())) {
                                tv_typeText.setText(price.getTypeText());
                                String moneyDesc = price.getMoney();
                                // The amount defaults to 0.0 when the text is empty or cannot be
                                // parsed. For example, "12.5" is formatted as 12.5, while "" or
                                // "abc" is shown as the formatted 0.0.
                                double money = 0.0;
                                if (!TextUtils.isEmpty(moneyDesc)) {
                                    try {
                                        money = Double.parseDouble(moneyDesc);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                tv_money.setText("¥" + DateUtils2.formatPrice(money));
                                priceDetailLayout.addView(view);
                            }
                        }
                    }
                }
            }

        } else if (requestId == AppResources.IdRes2.rl_my_comment) {
            SelectOrderReviewBean orderReviewBean = (SelectOrderReviewBean) object;
            if (String.valueOf(orderReviewBean.getCode()).equals("10000")) {
                SelectOrderReviewBean.DataBean dataBean = orderReviewBean.getData();
                // Stored before the label is chosen, so the comment screen receives the server's
                // status even when the label falls back to the pending text.
                commentStatus = dataBean.getStatus();
                SelectOrderReviewBean.DataBean.OrderCommentBean orderCommentBean = dataBean.getOrderComment();
                // The reviewed label needs all of these: the status text equals 已评价, a comment
                // object is present, and its score is non-empty and not "0". For example, status
                // 已评价 with score "0" still shows (待评价).
                if ("已评价".equals(dataBean.getStatus()) && orderCommentBean != null && !TextUtils.isEmpty(orderCommentBean.getScore()) && !"0".equals(orderCommentBean.getScore())) {
                    commentStatusText.setText("(已评价)");
                } else {//待评价
                    commentStatusText.setText("(待评价)");
                }
            } else {
                toast(orderReviewBean.getMessage());
            }
        }
    }

    /**
     * Fills every field of the detail screen from one reply. Several of the later steps read
     * values or visibilities set earlier here, including orderStatus, costPresecText's text and
     * the night and day layouts, so the order of the steps matters.
     */
    private void showOrderDetail(OrderDetailNewBean.DataBean data) {
        String imgurl = data.getImgurl();
        // The image path is appended to ApiRequest.baseUrl, so the reply holds a path relative to
        // that base. Glide loads it as a centre-cropped bitmap.
        if (isNotEmpty(imgurl)) {
            Glide.with(this)
                    .load(ApiRequest.baseUrl + imgurl)
                    .asBitmap()
                    .centerCrop()
                    .into(carImage);
        }
        String modelname = data.getModelname();
        if (isNotEmpty(modelname)) {
            modelText.setText(modelname);
        }
        String platenumber = data.getPlatenumber();
        if (isNotEmpty(platenumber)) {
            plateText.setText(platenumber);
        }

        int milesDiscountCost = data.getMilesDiscountCost();
        int mileage = data.getMileage();
        // The "reduced by x km" suffix is added only when milesDiscountCost is non-zero; otherwise
        // only the total-mileage label is shown.
        if (isNotEmpty(String.valueOf(milesDiscountCost)) && milesDiscountCost != 0) {
            itemGongliText.setText(getResources().getString(AppResources.StringRes.total_mileage_km) + " " + getResources().getString(AppResources.StringRes.reduced_by_x_km, String.valueOf(milesDiscountCost)));
        } else {
            itemGongliText.setText(getResources().getString(AppResources.StringRes.total_mileage_km));
        }

        if (isNotEmpty(String.valueOf(mileage))) {
            // milesDiscountCost+mileage is added as ints before the text is appended, because
            // evaluation runs left to right. For example, 5 and 20 give "25公里" in the header,
            // while gongliNumText shows only the 20.
            mileageText.setText(milesDiscountCost+mileage + "公里");
            gongliNumText.setText("" + mileage);
        }
        // The same amount paid fills both the header and the bottom paid field, and it is used
        // again below to compute the discount.
        double ordercostprice = data.getOrdercostprice();
        if (isNotEmpty(String.valueOf(ordercostprice))) {
            costShifuText.setText("¥" + DateUtils2.formatPrice(ordercostprice));
            paidText.setText("¥" + DateUtils2.formatPrice(ordercostprice));
        }

        orderStatus = data.getOrderstatus();
        if (!TextUtils.isEmpty(String.valueOf(orderStatus))) {
            // Statuses 20 and 30 share one branch. Any status not listed leaves all layouts and
            // the status text as they were in the layout.
            switch (orderStatus) {
                case 20:
                case 30:
                    commentStatusLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.GONE);
                    statusText.setText("待支付");
                    break;
                case 40://已取消
                    completeLayout.setVisibility(View.GONE);
                    pickupLocationLayout.setVisibility(View.GONE);
                    returnLocationLayout.setVisibility(View.GONE);
                    commentStatusLayout.setVisibility(View.VISIBLE);
                    statusText.setText("已取消");
                    //取消时间
                    long returnvehicledate = data.getReturnvehicledate();
                    if (isNotEmpty(String.valueOf(returnvehicledate))) {
                        String returnTime = DateUtils2.formatDateWithPattern(String.valueOf(returnvehicledate), "yyyy-MM-dd HH:mm:ss");
                        cancelTimeText.setText(returnTime);
                    }
                    commentStatusLayout.setVisibility(View.GONE);
                    break;
                case 50://已完成
                    commentStatusLayout.setVisibility(View.VISIBLE);
                    cancelLayout.setVisibility(View.GONE);
                    statusText.setText("已完成");
                    break;
            }
        }

        // The original per-minute and per-km prices are compared with their discounted versions by
        // exact double equality. This picks one of four cases: no discount, a km discount only, a
        // minute discount only, or both.
        double discountminmoney = data.getDiscountminmoney();//优惠后的每分钟费用
        double discountmileagemoney = data.getDiscountmileagemoney();//优惠后的每公里费用
        double minutemoney = data.getMinutemoney();//原始的分钟计费
        double mileagemoney = data.getMileagemoney();//原始的公里数计费

        //计费方式
        if (isNotEmpty(String.valueOf(minutemoney)) && isNotEmpty(String.valueOf(mileagemoney))) {
            //原始价格显示出来需要有中划线
            costPresecText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            if (minutemoney == discountminmoney) {//说明按分钟收费没有优惠

                if (mileagemoney == discountmileagemoney) {//如果按里程收费没有优惠
                    // With no discount on either rate there is no original price to strike
                    // through, so that line is hidden and the full rates are shown as they are.
                    costPresecText.setVisibility(View.GONE);
                    if (0 == discountmileagemoney) {
                        decostPremilText.setVisibility(View.GONE);
                        // Whenever the per-km charge shown would be zero, its line is hidden and
                        // the tip says that the cap below applies only to the time charge. The
                        // same rule is repeated in each branch.
                        payTipText.setText("以下仅限时长费优惠封顶");
                    } else {
                        decostPremilText.setText("¥" + DateUtils2.formatPrice(mileagemoney) + "/公里");
                    }

                    if (0 == discountminmoney) {//分钟优惠价为0
                        decostPresecText.setVisibility(View.GONE);//优惠
                    } else {
                        decostPresecText.setText("¥" + DateUtils2.formatPrice(minutemoney) + "/分钟");//优惠
                    }
                } else {//如果按里程收费有优惠,那么计费方式是两种
                    // Km rate discounted but per-minute rate unchanged. If the discounted km rate
                    // is zero, costPresecText is never given text, which later switches the
                    // discount icon.
                    if (0 == discountmileagemoney) {//优惠里程价为0
                        decostPremilText.setVisibility(View.GONE);
                        payTipText.setText("以下仅限时长费优惠封顶");
                    } else {
                        costPresecText.setText("¥" + DateUtils2.formatPrice(mileagemoney) + "/公里");//原始
                        decostPremilText.setText("¥" + DateUtils2.formatPrice(discountmileagemoney) + "/公里");//优惠
                    }
                    if (0 == discountminmoney) {//分钟优惠价为0
                        decostPresecText.setVisibility(View.GONE);//优惠
                    } else {
                        decostPresecText.setText("¥" + DateUtils2.formatPrice(minutemoney) + "/分钟");//优惠
                    }
                }
            } else {//说明分钟计费有优惠
                // Per-minute rate discounted and km rate unchanged. This mirrors the branch above,
                // with the minute rate struck through instead.
                if (mileagemoney == discountmileagemoney) {//说明里程计费没有优惠
                    if (0 == discountminmoney) {
                        decostPresecText.setVisibility(View.GONE);//最低优惠0元
                    } else {
                        costPresecText.setText("¥" + DateUtils2.formatPrice(minutemoney) + "/分钟");//原始
                        decostPresecText.setText("¥" + DateUtils2.formatPrice(discountminmoney) + "/分钟");//优惠
                    }
                    if (0 == discountmileagemoney) {
                        decostPremilText.setVisibility(View.GONE);//最低优惠0元
                        payTipText.setText("以下仅限时长费优惠封顶");
                    } else {
                        decostPremilText.setText("¥" + DateUtils2.formatPrice(mileagemoney) + "/公里");
                    }
                } else {//说明分钟收费按里程收费都有优惠，这种情况有四种不同的结果
                    // Both rates discounted. These three lines set a default, and the nested
                    // checks below then hide any zero charge and shorten the struck line to the
                    // remaining unit. For example, a discounted minute rate of 0 leaves only the
                    // per-km pair.
                    costPresecText.setText("¥" + DateUtils2.formatPrice(minutemoney) + "/分钟" + "¥" + DateUtils2.formatPrice(mileagemoney) + "/公里");
                    decostPresecText.setText("¥" + DateUtils2.formatPrice(discountminmoney) + "/分钟");
                    decostPremilText.setText("¥" + DateUtils2.formatPrice(discountmileagemoney) + "/公里");
                    if (0 == discountminmoney) {
                        if (0 == discountmileagemoney) {
                            payTipText.setText("以下仅限时长费优惠封顶");
                            decostPresecText.setVisibility(View.GONE);
                            decostPremilText.setVisibility(View.GONE);
                        } else {
                            decostPresecText.setVisibility(View.GONE);
                            costPresecText.setText("¥" + DateUtils2.formatPrice(mileagemoney) + "/公里");
                            decostPremilText.setText("¥" + DateUtils2.formatPrice(discountmileagemoney) + "/公里");
                        }
                    } else {
                        if (0 == discountmileagemoney) {
                            payTipText.setText("以下仅限时长费优惠封顶");
                            decostPremilText.setVisibility(View.GONE);
                            costPresecText.setText("¥" + DateUtils2.formatPrice(minutemoney) + "/分钟");
                            decostPresecText.setText("¥" + DateUtils2.formatPrice(discountminmoney) + "/分钟");
                        } else {
                            costPresecText.setText("¥" + DateUtils2.formatPrice(minutemoney) + "/分钟" + "¥" + DateUtils2.formatPrice(mileagemoney) + "/公里");
                            decostPresecText.setText("¥" + DateUtils2.formatPrice(discountminmoney) + "/分钟");
                            decostPremilText.setText("¥" + DateUtils2.formatPrice(discountmileagemoney) + "/公里");
                        }
                    }
                }
            }
        }

        // An empty costPresecText means no original price was written in any branch above. In the
        // no-discount case the text is empty and the view is hidden, so the discount icon is
        // replaced with the yuan drawable.
        if ("".equals(costPresecText.getText().toString())) {
            discountIcon.setImageResource(AppResources.DrawableRes.yuan);
        }


        double discountNightPrice = data.getDiscountNightPrice();
        double nightPrice = data.getNightPrice();
        // The night row is shown only when both the discounted and the original night prices are
        // non-zero. The hours are printed as whole hours running into the next day; for example,
        // 22 and 6 give "22:00-次日6:00".
        if (isNotEmpty(String.valueOf(discountNightPrice)) && discountNightPrice != 0 && nightPrice != 0) {
            //夜间优惠价
            decostSpctimText.setText("¥" + DateUtils2.formatPrice(discountNightPrice));
            String startTime = String.valueOf(data.getNightStartTime());
            Logger.d("ORD", "startdata==================" + data.getNightStartTime());
            String endTime = String.valueOf(data.getNightEndTime());
            Logger.d("ORD", "enddata===============" + endTime);
            nightStartEndText.setText(startTime + ":00-" + "次日" + endTime + ":00");
        } else {
            nightLayout.setVisibility(View.GONE);
        }
        if (isNotEmpty(String.valueOf(nightPrice))) {
            // An original night price that differs from the discounted one is struck through. An
            // equal price means no discount, so the original is hidden.
            if (discountNightPrice != nightPrice) {//夜间原始计费
                costSpctimText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                costSpctimText.setText("¥" + DateUtils2.formatPrice(nightPrice));
            } else {//表示没有优惠
                costSpctimText.setVisibility(View.GONE);
            }
        }

        // The night km reduction text is set only for a value that is non-empty and not "0";
        // otherwise the layout's text stays.
        if (!TextUtils.isEmpty(data.getNightMilesDiscount()) && !"0".equals(data.getNightMilesDiscount())) {
            nightMilesText.setText(
                    "减免" + data.getNightMilesDiscount() + "公里"
            );
        }

        //保险列表
        insuranceList = data.getOrderinsurance_0();

        // Rows are appended to insuranceContainer without clearing it first. Inside the loop, the
        // local insuranceCostText shadows the field of the same name, so each row's own cost view
        // is the one that gets filled.
        if (insuranceList != null) {
            for (int i = 0; i < insuranceList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(AppResources.LayoutRes.item_orderinsurance, null);
                TextView insuranceText = (TextView) view.findViewById(AppResources.IdRes2.tv_libao);
                ImageView proIcon = (ImageView) view.findViewById(AppResources.IdRes2.iv_libao_pro);
                TextView insuranceCostText = (TextView) view.findViewById(AppResources.IdRes2.tv_libao_cost);
                String insurancename = insuranceList.get(i).getInsurancename();
                double insurancemoney = insuranceList.get(i).getInsurancemoney();
                String insuranceUrl = insuranceList.get(i).getInsuranceUrl();
                insuranceText.setText(insurancename);
                // A cancelled order (status 40) shows every insurance cost as ¥0.00 instead of the
                // amount in the reply.
                if (orderStatus == 40) {
                    insuranceCostText.setText("¥0.00");
                } else {
                    insuranceCostText.setText("¥" + DateUtils2.formatPrice(insurancemoney));
                }
                // Each row's icon captures its own entry's URL and opens it in WebActivity.
                proIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebActivity.start(OrderDetailNewActivity.this, insuranceUrl);
                    }
                });
                insuranceContainer.addView(view);
            }
        }

        //全天费用
        double dayPrice = data.getDayPrice();
        double discountDayPrice = data.getDiscountDayPrice();
        // The all-day row follows the same rule as the night row: both prices must be non-zero for
        // the discounted price to be shown.
        if (isNotEmpty(String.valueOf(discountDayPrice)) && discountDayPrice != 0
                && dayPrice != 0) {
            decostAlldayText.setText("¥" + DateUtils2.formatPrice(discountDayPrice));//优惠
        } else {
            dayLayout.setVisibility(View.GONE);
        }

        if (isNotEmpty(String.valueOf(dayPrice))) {
            if (dayPrice != discountDayPrice) {//表示有优惠
                costAlldayText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                costAlldayText.setText("¥" + DateUtils2.formatPrice(dayPrice));
            } else {
                costAlldayText.setVisibility(View.GONE);
            }
        }

        // As with the night reduction, a value of "0" or an empty value leaves the day km text
        // untouched.
        if (!TextUtils.isEmpty(data.getDayMilesDiscount()) && !"0".equals(data.getDayMilesDiscount())) {
            dayMilesText.setText(
                    "减免" + data.getDayMilesDiscount() + "公里"
            );
        }

        double mileageCost = data.getMileageCost();
        if (isNotEmpty(String.valueOf(mileageCost))) {
            mileageCostText.setText("¥" + DateUtils2.formatPrice(mileageCost));
        }

        //取车地点
        String rentBranch = data.getRentBranch();
        if (isNotEmpty(rentBranch)) {
            pickupBranchText.setText(rentBranch);
        } else {
            pickupBranchText.setText("--");
        }
        String rentPosition = data.getRentPosition();
        if (isNotEmpty(rentPosition)) {
            pickupPositionText.setText(rentPosition);
        } else {
            pickupPositionText.setText("--");
        }

        //还车地点
        String returnBranch = data.getReturnBranch();
        if (isNotEmpty(returnBranch)) {
            returnBranchText.setText(returnBranch);
        } else {
            returnBranchText.setText("--");
        }
        String returnPosition = data.getReturnPosition();
        if (isNotEmpty(returnPosition)) {
            returnPositionText.setText(returnPosition);
        } else {
            returnPositionText.setText("--");
        }

        //车型
        String serialName = data.getSerialName();
        if (isNotEmpty(serialName)) {
            serialNameText.setText(serialName);
        }

        //下单时间
        long createdate = data.getCreatedate();
        if (isNotEmpty(String.valueOf(createdate))) {
            String orderTime = DateUtils2.formatDateWithPattern(String.valueOf(createdate), "yyyy-MM-dd HH:mm:ss");
            orderTimeText.setText(orderTime);
        }

        //取车时间
        long chargingstartdate = data.getChargingstartdate();
        if (isNotEmpty(String.valueOf(chargingstartdate))) {
            String pickupTime = DateUtils2.formatDateWithPattern(String.valueOf(chargingstartdate), "yyyy-MM-dd HH:mm:ss");
            pickupTimeText.setText(pickupTime);
        }
        //还车时间
        long returnvehicledate = data.getReturnvehicledate();
        if (isNotEmpty(String.valueOf(returnvehicledate))) {
            String returnTime = DateUtils2.formatDateWithPattern(String.valueOf(returnvehicledate), "yyyy-MM-dd HH:mm:ss");
            returnTimeText.setText(returnTime);
        }
        //总计
        double orderprice = data.getOrderprice();
        if (isNotEmpty(String.valueOf(orderprice))) {
            totalText.setText("¥" + DateUtils2.formatPrice(orderprice));
        }

        // The discount is the total minus the amount paid. For example, 50.0 - 42.5 = 7.5, which
        // is shown as the discount; it is always displayed, even when it is zero.
        double difference = orderprice - ordercostprice;
        discountText.setText("¥" + DateUtils2.formatPrice(difference));

        // Combines model name and plate with a slash; for example, a model "M" with plate "P1"
        // shows "M/P1".
        modelPlateText.setText(modelname + "/" + platenumber);

        int ordertime = data.getOrdertime();
        // A cancelled order shows a duration of "0" in both places. Otherwise the header shows the
        // formatted duration and the breakdown shows the raw ordertime value.
        if (orderStatus == 40) {
            allTimeText.setText("0");
            timeNumText.setText("0");
        } else {
            if (isNotEmpty(String.valueOf(ordertime))) {
                String time = DateUtils2.formatDuration(ordertime);
                allTimeText.setText("" + time);
                timeNumText.setText("" + ordertime);
            }
        }

        // Type 0 hides the minimum-charge row. Type 1 labels it 起步价 and type 2 labels it 最低消费. Any
        // other value keeps the row with the layout's default label.
        int minConsumptionType = data.getMinConsumptionType();
        if (minConsumptionType == 0) {
            minCostLayout.setVisibility(View.GONE);
        } else {
            if (1 == minConsumptionType) {
                consumeTypeText.setText("起步价");
            } else if (2 == minConsumptionType) {
                consumeTypeText.setText("最低消费");
            }
        }

        double ordertimeprice = data.getOrdertimeprice();
        double minConsumption = data.getMinConsumption();

        // The time charge is forced to ¥0.00 for a cancelled order. The minimum charge below is
        // shown as it is, whatever the status.
        if (orderStatus == 40) {
            timeCostText.setText("¥0.00");
        } else {
            timeCostText.setText("¥" + DateUtils2.formatPrice(ordertimeprice));
        }

        minCostText.setText("¥" + DateUtils2.formatPrice(minConsumption));
        // The hotline text comes from UserPrefs.getHotLine, while the dial dialog reads the
        // channel field "customerHotline".
        hotlineText.setText("客服热线：" + UserPrefs.getHotLine());

        int isevent = data.getIsevent();
        String discountTime = data.getDiscountTime();
        //有减免时长
        if (isevent == 0) {
            discountLayout.setVisibility(View.GONE);
        } else {
            if (isNotEmpty(discountTime) && !"0".equals(discountTime)) {
                discountLayout.setVisibility(View.VISIBLE);
            } else {
                discountLayout.setVisibility(View.GONE);
            }
        }
        // The reduction text is written whenever discountTime is non-empty, even when the row was
        // just hidden.
        if (isNotEmpty(discountTime)) {
            eventDiscountText.setText("用车减免" + discountTime + "分钟时长费用");
        }

        // This must run after the night and day visibilities are decided above: the billing tip is
        // shown only while at least one of those two rows is visible.
        if (nightLayout.getVisibility() == View.VISIBLE
                || dayLayout.getVisibility() == View.VISIBLE) {
            payTipLayout.setVisibility(View.VISIBLE);
        } else {
            payTipLayout.setVisibility(View.GONE);
        }


    }


    /**
     * Puts the order id under the "orderId" extra, the key onCreate reads, and starts the screen
     * from the given activity.
     */
    public static final void start(Activity activity, String orderId, boolean refresh) {
        Intent intent = new Intent(activity, OrderDetailNewActivity.class);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == insuranceLayout) {//我要买保险
            gotoActivity(BaoXianActivity.class);
        } else if (v == commentLayout) {//我的评价
            CommentActivity.start(this, orderId, commentStatus, "");
        } else if (v == phoneLayout) {//拨打客服热线
            showHotlineDialog();
        }

    }

    private void showHotlineDialog() {
        // Asks for confirmation before dialling. The positive button builds an ACTION_DIAL intent,
        // which opens the dialer with the number filled in and leaves placing the call to the
        // user.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("拨打客服热线 : " + UserPrefs.getChannelField("customerHotline"));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打", () -> {
            try {
                // If starting the dialer throws, for example when no app handles the intent, the
                // user is told by toast to dial the hotline by hand.
                Intent intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + UserPrefs.getChannelField("customerHotline")));
                startActivity(intent);
            } catch (Exception e) {
                toast("请手动拨打客服电话！");
            }
        });
        dialog.show();
    }

}
