/*
 * Lets the user rate an order as good or bad with optional text, or view a review already given.
 * onCreate reads the "orderid" and "photoPath" extras, binds views and calls loadReview. If the
 * reply's status is "已评价" with a nonzero score, loadNetData switches to read-only mode, showing
 * the stored text with the radio choice locked. Otherwise the radio group sets isGood, and
 * submitComment sends the score, the trimmed text and the photo path. A successful reply sets
 * result code 1011 and finishes. Both requests report to the same loadNetData and are told apart
 * by id: the layout id for the lookup and the commit button's view id for the submission.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.SelectOrderReviewBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.ReviewModel;
import com.dalribex.template.model.SetSelectOrderReviewModel;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.util.Logger;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

/**
 * 评论界面
 *
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, NetDataCallback {
    /**
     * 顶部标题文本栏
     */
    private TextView titleText;
    /**
     * 评论内容输入框
     */
    private EditText contentEdit;

    /**
     * 已输入字数
     */
    private TextView countText;

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 订单id
     */
    private String orderId;

    /**
     * 好评/差评选择RadioGroup
     */
    private RadioGroup scoreGroup;

    /**
     * 好评RadioButton
     */
    private RadioButton goodRadio;

    /**
     * 差评RadioButton
     */
    private RadioButton badRadio;

    /**
     * 提交评论按钮
     */
    private TextView commitButton;

    /**
     * 评论区LinearLayout layout
     */
    private LinearLayout commentLayout;


    /**
     * Shows the stored evaluation in read-only mode and scrolls through ScrollingMovementMethod.
     */
    private TextView reviewText;

    /**
     * Optional; sent as vehiclePositionImgUrl only when it is non-empty.
     */
    private String photoPath;

    /**
     * 是否是好评
     */
    private boolean isGood = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_comment);
        setToolBarVisible(View.GONE);
        // getExtras must be non-null; both start methods put "orderid" and "photoPath".
        orderId = (String) getIntent().getExtras().get("orderid");
        photoPath =(String) getIntent().getExtras().get("photoPath");
        bindView(null);
        // Runs after bindView so the views exist when the reply arrives.
        loadReview();
    }


    private void loadReview() {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("orderid", orderId);
        // Signed over orderid alone, then the token is added.
        String sign = SignUtils.generateSign("/order/selectOrderReview", map);
        map.put("token", sign);
        new SetSelectOrderReviewModel(this, map, AppResources.LayoutRes.activity_comment);
    }

    /**
     * 开启当前界面同时传入订单ID
     */
    public static void start(Context context, String orderId, String requestCode, String photoPath) {
        // Only "orderid" and "photoPath" go into the Intent, the two keys onCreate reads.
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("orderid", orderId);
        intent.putExtra("photoPath",photoPath);
        context.startActivity(intent);
    }

    /**
     * Starts for a result; on a successful submission the caller receives result code 1011.
     */
    public static void startForResult(Activity context, String orderId, String requestCode, String photoPath, int requestCodeCustom) {
        Intent intent = new Intent(context.getApplicationContext(), CommentActivity.class);
        intent.putExtra("orderid", orderId);
        intent.putExtra("photoPath",photoPath);
        context.startActivityForResult(intent, requestCodeCustom);
    }


    @Override
    public void bindView(View v) {
        super.bindView(v);
        titleText = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        contentEdit = (EditText) findViewById(AppResources.IdRes2.et_comment_content);
        countText = (TextView) findViewById(AppResources.IdRes2.comment_count);
        // The counter starts at zero and is updated by countWatcher; the 120 in the text is not
        // enforced here.
        countText.setText("0/120");
        contentEdit.addTextChangedListener(countWatcher);
        scoreGroup = (RadioGroup) findViewById(AppResources.IdRes2.rg_comment);
        goodRadio = (RadioButton) findViewById(AppResources.IdRes2.rb_comment_haoping);
        badRadio = (RadioButton) findViewById(AppResources.IdRes2.rb_comment_chaping);
        commitButton = (TextView) findViewById(AppResources.IdRes2.tv_comment_commit);
        scoreGroup.setOnCheckedChangeListener(this);
        backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        reviewText = (TextView) findViewById(AppResources.IdRes2.tv_comment_content);
        commentLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_comment);
        backButton.setOnClickListener(this);
        titleText.setText(getString(AppResources.StringRes.text_my_comment));
        commentLayout.setVisibility(View.VISIBLE);
        commitButton.setOnClickListener(this);
        reviewText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 评论内容字数TextWatcher
     */
    private TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the whole current text without trimming, so "ab " shows "3/120".
            String trim = contentEdit.getText().toString();
            int length = trim.length();
            countText.setText(length + "/120");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
    };


    @Override
    public void loadNetData(Object object, int id) {
        if (id == AppResources.LayoutRes.activity_comment) {
            SelectOrderReviewBean selectOrderReviewBean = (SelectOrderReviewBean) object;

            // The code is compared as a string with "10000"; any other code shows the server's
            // message.
            if (String.valueOf(selectOrderReviewBean.getCode()).equals("10000")) {
                SelectOrderReviewBean.DataBean dataBeanList = selectOrderReviewBean.getData();
                if (dataBeanList != null) {
                    String status = dataBeanList.getStatus();
                    // Only this status enters read-only mode; any other status, or a null data
                    // object, leaves the form editable.
                    if ("已评价".equals(status)) {
                        Logger.d("COMMENT", "data======================" + dataBeanList);
                        SelectOrderReviewBean.DataBean.OrderCommentBean orderCommentBean = dataBeanList.getOrderComment();
                        String evaluation = orderCommentBean.getEvaluation();
                        Logger.d("COMMENT", "evaluation================" + evaluation);
                        String score = orderCommentBean.getScore();
                        Logger.d("COMMENT", "score===============" + score);
                        // An empty score or "0" also leaves the form editable.
                        if (!TextUtils.isEmpty(score)) {
                            if(!"0".equals(score)){
                                reviewText.setText(evaluation);
                                // Clearing first leaves only the stored score's button checked:
                                // "1" checks bad, "5" checks good, and any other value leaves
                                // neither checked; each setChecked also updates isGood through
                                // onCheckedChanged.
                                scoreGroup.clearCheck();
                                if ("1".equals(score)) {
                                    badRadio.setChecked(true);
                                }
                                if ("5".equals(score)) {
                                    goodRadio.setChecked(true);
                                }

                                // Disabling every child keeps the shown rating from being changed.
                                for (int i = 0; i < scoreGroup.getChildCount(); i++) {
                                    scoreGroup.getChildAt(i).setEnabled(false);
                                }
                                reviewText.setVisibility(View.VISIBLE);
                                commitButton.setVisibility(View.GONE);
                                titleText.setText(getString(AppResources.StringRes.text_comment));
                                countText.setVisibility(View.GONE);
                                contentEdit.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                toast(selectOrderReviewBean.getMessage());
            }
        } else if (id == AppResources.IdRes2.tv_comment_commit) {
            StatusBean statusBean = (StatusBean) object;
            if ("10000".equals(statusBean.getCode())) {
                toast("评论成功");
                // Result code 1011 tells a caller opened through startForResult that the review
                // was saved.
                setResult(1011);
                //提交评论，直接finish当前界面
                finish();

            } else {
                toast(statusBean.getMessage());
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == commitButton) {
            submitComment();
        }
    }

    private void submitComment() {
        // With no network, a toast is shown and no request is built.
        if (!isNetworkAvailable(getApplication())) {
            toast(AppResources.StringRes.toast_net_error);
            return;
        }
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("customerid", UserPrefs.getUserIdStr());
        map.put("orderid", orderId);
        // isGood maps to score "5" or "1", the same values the lookup reads back into the radio
        // buttons.
        if (isGood) {
            map.put("score", "5");
        } else {
            map.put("score", "1");
        }
        String evaluation = contentEdit.getText().toString().trim();
        // An empty or whitespace-only text omits the evaluation key entirely.
        if (isNotEmpty(evaluation)) {
            map.put("evaluation", evaluation);
        }

            if(isNotEmpty(photoPath)){
                map.put("vehiclePositionImgUrl", photoPath);
            }

        // The signature covers every parameter added above; the token is added after it.
        String sign = SignUtils.generateSign("/order/orderReview", map);
        map.put("token", sign);
        new ReviewModel(this, map, AppResources.IdRes2.tv_comment_commit);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // clearCheck reports -1, which matches neither branch, so isGood keeps its previous value.
        if (checkedId == AppResources.IdRes2.rb_comment_haoping) {
            isGood = true;
        } else if (checkedId == AppResources.IdRes2.rb_comment_chaping) {
            isGood = false;
        }

    }
}
