/*
 * Shows the result screen after an order's payment. It reads the order id and success flag from
 * the launching Intent, clears cached order and payment preferences, and sends three requests:
 * return-photo setting, order detail and review status. All responses arrive through loadNetData,
 * chosen by the request code given to each model. If the return setting asks for a photo, the user
 * picks camera or gallery and passes a permission check. onActivityResult then decodes, rotates
 * and re-saves the image, and uploadImage posts it with progress relayed by onLoading,
 * sendProgress and messageHandler. A successful upload triggers submitReview with the returned
 * relative path. The close icon and hardware back return to MainActivity2 only after a successful
 * payment.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.permission.helper.PermissionListener;
import com.permission.helper.PermissionManager;
import com.dalribex.template.R;
import com.dalribex.template.adapter.PhotoPickerAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.GettakeReturnSettingBean;
import com.dalribex.template.bean.OrderDetailBean;
import com.dalribex.template.bean.SelectOrderReviewBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.GettakeReturnSettingModel;
import com.dalribex.template.model.OrderDetailModel;
import com.dalribex.template.model.ReviewModel;
import com.dalribex.template.model.SetSelectOrderReviewModel;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.ImageUriUtils;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.ConfirmDialog;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.util.BitmapUtils;
import com.zalleria.library.util.Logger;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import commonlibrary.response.NetDataCallback;
import commonlibrary.util.PhotoFileUtils;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;

/**
 * 支付成功
 */

public class EvrentalPaySucceedActivity extends BaseActivity implements View.OnClickListener, NetDataCallback, Response.LoadingListener {
    /**
     * Log tag, also used when the launcher rejects an empty order id.
     */
    private static final String TAG = EvrentalPaySucceedActivity.class.getSimpleName();

    /* 请求码 start */
    private static final int REQUEST_BASE = DateUtils2.getCurrentTimeCode();
    /**
     * The five request codes are consecutive offsets from one base computed once at class load, so
     * they differ from each other; loadNetData compares its mark against them and cancelRequests
     * passes them to cancelAll.
     */
    private static final int ORDER_DETAIL_MODEL = REQUEST_BASE + 1;
    private static final int SELECT_ORDER_REVIEW_MODEL = REQUEST_BASE + 2;
    private static final int UPLOAD_IMAGE_MODEL = REQUEST_BASE + 3;
    private static final int GETTAKE_RETURN_SETTING_MODEL = REQUEST_BASE + 4;
    private static final int SAVE_ORDER_REVIEW_MODEL = REQUEST_BASE + 5;
    /* 请求码 end */

    //订单id
    private String orderId;
    //支付是否成功
    private boolean paySuccess;

    /* View相关 start */
    //动态设置成功或失败
    private TextView tvResult;
    private TextView tvTitleTop;
    private ImageView ivResult;
    //订单详情点击区域
    private RelativeLayout rlOrderDetail;
    //保险页面入口点击区域
    private RelativeLayout rlReport;
    //订单评价点击区域
    private RelativeLayout rlEvaluate;
    private TextView tvDistance;
    private TextView tvNiceDrive;
    private ImageView ivIconSucceed;
    private TextView tvUpload;

    private TextView tvPendingEvaluation;
    private LinearLayout llNeedPhoto;
    private LinearLayout llUpload;
    private ImageView ivBack;
    private TextView tvTime;
    private TextView tvCost;
    private TextView tvCall;

    //首次进入页面标记，首次onResume时不重复查询评价状态
    private boolean initialized;

    /**
     * Filled from the order-detail response; the three fields below it too.
     */
    private String orderCostPrice;
    private String reviewStatus;
    private String mileage;
    private String orderTime;
    /**
     * Starts empty and is set from the upload response; submitReview only adds it to the request
     * when it is non-empty.
     */
    private String vehiclePositionImgUrl = "";
    /**
     * Holds the decoded and rotated picture until the upload succeeds, when it becomes the preview
     * in ivIconSucceed.
     */
    private Bitmap photoBitmap;
    /**
     * Created anew by each uploadImage call; progress messages only begin after an upload has
     * started, so the handler finds it set.
     */
    private ProgressDialog progressDialog;

    /**
     * 处理图片上传过程中的进度
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1233:
                    int readLength = (int) msg.obj;
                    progressDialog.setProgress(readLength);
                    break;
                case 1515:
                    progressDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * -1 until the source dialog is used; then 0 for camera, 1 for gallery, 2 for cancel. The
     * permission-granted callback reads it to open the source the user chose.
     */
    private int cameraSource = -1;

    /**
     * Static launcher. A null or empty order id is logged and toasted and nothing starts. The
     * extra keys "success" and "orderid" must match the ones read in onCreate.
     */
    public static void skipToSuccessPayActivity(Activity activity, boolean success, String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            Logger.error(TAG, "skipToSuccessPayActivity. orderId=" + orderId);
            Toast.makeText(activity, activity.getResources().getString(R.string.prompt_param_empty, "orderId"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, EvrentalPaySucceedActivity.class);
        intent.putExtra("success", success);
        intent.putExtra("orderid", orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the first onResume so that resume skips the review query that onCreate
        // already sends.
        initialized = true;
        setContentView(R.layout.activity_pay_succeed);
        setToolBarVisible(View.GONE);
        // Keys match those written by skipToSuccessPayActivity.
        orderId = (String) getIntent().getExtras().get("orderid");
        paySuccess = getIntent().getExtras().getBoolean("success");
        initData();
        //清除缓存的订单及支付相关数据
        UserPrefs.setUserRemainMoney("");
        UserPrefs.setVehicleId("");
        UserPrefs.setOrderId("");
        UserPrefs.setUserOriginYouhuiPayMoney("");
        UserPrefs.setUserOriginPayMoney("");
        // Clears the value stored under the order id itself as the key.
        UserPrefs.putValue(orderId, "");
        UserPrefs.setCouponSelectPosition(-1);
        // Only the order-detail call shows the network dialog. Responses can come back in any
        // order, and the return-setting branch of loadNetData calls dismissDialog.
        loadReturnSetting(false);
        loadOrderDetail(true);
        loadOrderReview();  //添加评论的状态查询接口
    }

    @Override
    public void initData() {
        // Binds views and wires click listeners. llUpload is left unwired here and only becomes
        // clickable once the return setting asks for a photo.
        ivResult = (ImageView) findViewById(R.id.ivResult);
        tvTitleTop = (TextView) findViewById(R.id.tv_title_top);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvResult = (TextView) findViewById(R.id.tvResult);
        rlOrderDetail = (RelativeLayout) findViewById(R.id.rlOrderDetail);
        rlReport = (RelativeLayout) findViewById(R.id.rlReport);
        rlEvaluate = (RelativeLayout) findViewById(R.id.rlEvaluate);
        tvPendingEvaluation = (TextView) findViewById(R.id.tvPendingEvaluation);
        tvNiceDrive = (TextView) findViewById(R.id.tvNiceDrive);
        ivIconSucceed = (ImageView) findViewById(R.id.iv_icon_succeed);
        llNeedPhoto = (LinearLayout) findViewById(R.id.llNeedPhoto);
        llUpload = (LinearLayout) findViewById(R.id.llUpload);
        tvUpload = (TextView) findViewById(R.id.tvUpload);
        tvDistance = (TextView) findViewById(R.id.tvDistance);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvCost = (TextView) findViewById(R.id.tvCost);
        tvCall = (TextView) findViewById(R.id.tvCall);
        //默认隐藏上传照片区域
        tvNiceDrive.setVisibility(View.VISIBLE);
        llNeedPhoto.setVisibility(View.GONE);
        // The label uses UserPrefs.getHotLine, while callCustomerService reads the channel field
        // "customerHotline".
        tvCall.setText(getResources().getString(R.string.text_hot_phone,UserPrefs.getHotLine()));
        ivBack.setImageDrawable(getResources().getDrawable(R.drawable.guanbi));
        ivBack.setOnClickListener(this);
        rlOrderDetail.setOnClickListener(this);
        rlReport.setOnClickListener(this);
        rlEvaluate.setOnClickListener(this);
        tvCall.setOnClickListener(this);
        // Tapping the icon opens the same photo-source dialog as llUpload, after the same network
        // check.
        ivIconSucceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable(getApplicationContext())) {
                    toast(R.string.comm_net_unavailable);
                    return;
                }
                EvrentalPaySucceedActivity.this.onPhotoClick();
            }
        });
        // The flag from the Intent picks the result text, title and image.
        if (paySuccess) {
            tvResult.setText(R.string.pay_success);
            tvTitleTop.setText(R.string.pay_success);
            ivResult.setImageResource(R.drawable.zhifuchenggong);
        } else {
            tvResult.setText(R.string.pay_error);
            tvTitleTop.setText(R.string.pay_error);
            ivResult.setImageResource(R.drawable.zhifushibai);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first one, for example on return from CommentActivity, asks for
        // the review status again. The flag is then cleared for good.
        if (!initialized) {
            loadOrderReview();  //添加评论的状态查询接口
        }
        initialized = false;
    }

    // 添加评论的状态查询接口
    private void loadOrderReview() {
        // Returns quietly when offline, with no toast, because this also runs on every resume.
        if (!isNetworkAvailable(getApplicationContext())) {
            return;
        }
        if (isNotEmpty(orderId)) {
            RequestMap orderReviewParams = new RequestMap();
            orderReviewParams.put("orderid", orderId);
            // The signature is computed over the parameters before the token is added, so the
            // token must be put in afterwards.
            String token = SignUtils.generateSign("/order/selectOrderReview", orderReviewParams);
            orderReviewParams.put("token", token);
            new SetSelectOrderReviewModel(this, orderReviewParams, SELECT_ORDER_REVIEW_MODEL);
        }
    }


    private void loadOrderDetail(boolean brefresh) {
        // A user id of "-1" sends the user to LoginActivity instead. With brefresh set, being
        // offline shows a toast and sends nothing; otherwise the network dialog is shown.
        if (!UserPrefs.getUserId().equals("-1")) {
            RequestMap param = new RequestMap();

            if (brefresh) {
                if (!isNetworkAvailable(getApplicationContext())) {
                    toast(R.string.comm_net_unavailable);
                    return;
                }
                param.setShowNetDialog(this);
            }
            if (isNotEmpty(orderId)) {
                param.put("orderId", orderId);
                String token = SignUtils.generateSign("/order/getOrderDetail", param);
                param.put("token", token);
                new OrderDetailModel(this, param, ORDER_DETAIL_MODEL);
            }

        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    //查询是否需要显示上传还车照片区域
    private void loadReturnSetting(boolean brefresh) {
        // Offline with brefresh false returns with no message, as onCreate calls it; with brefresh
        // true it toasts and shows the network dialog when online.
        RequestMap params = new RequestMap();
        if (!isNetworkAvailable(getApplicationContext())) {
            if (brefresh) {
                toast(R.string.comm_net_unavailable);
            }
            return;
        }
        if (brefresh) {
            params.setShowNetDialog(this);
        }
        if (isNotEmpty(orderId)) {
            new GettakeReturnSettingModel(this, params, GETTAKE_RETURN_SETTING_MODEL);
        }

    }

    @Override
    public void onClick(View v) {
        // Cancels the tagged requests before leaving. After a successful payment it brings
        // MainActivity2 forward with CLEAR_TOP, which removes the activities above it in the task;
        // after a failed payment it just finishes.
        if (v.getId() == R.id.iv_back) {
            cancelRequests();
            if (paySuccess) {
                Intent intent = new Intent(this, MainActivity2.class);
                intent.putExtra("notShowAdverise", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        } else if (v.getId() == R.id.rlOrderDetail) {
            OrderDetailActivity.launch(this, this.orderId, false);
        } else if (v.getId() == R.id.rlReport) {
            gotoActivity(BaoXianActivity.class);
        } else if (v.getId() == R.id.rlEvaluate) {
            // Passes the latest reviewStatus, which is null if the review query has not answered
            // yet. A result code of 1011 from that screen hides the pending label in
            // onActivityResult.
            CommentActivity.startForResult(this, orderId, reviewStatus, null, 101);
        } else if (v.getId() == R.id.tvCall) {
            callCustomerService();
        } else if (v.getId() == R.id.llUpload) {
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(R.string.comm_net_unavailable);
                return;
            }
            onPhotoClick();
        }
    }

    @Override
    public void loadNetData(Object object, int mark) {
        // Single dispatch point for every model response, chosen by mark. "10000" is the success
        // code in every branch.
        if (mark == ORDER_DETAIL_MODEL) {
            OrderDetailBean orderDetailBean = (OrderDetailBean) object;
            if ("10000".equals(orderDetailBean.getCode())) {
                OrderDetailBean.DataEntity data = orderDetailBean.getData();
                mileage = data.getMileage();
                orderTime = data.getOrdertime();
                orderCostPrice = data.getOrdercostprice();
                if (isNotEmpty(orderTime)) {
                    try {
                        // orderTime is whole minutes for ImagePicker.formatMinutes. Text that is
                        // not a number is shown raw with a minutes suffix, for example "abc"
                        // becomes "abc分钟".
                        int orderTimeInt = Integer.valueOf(orderTime);
                        tvTime.setText(ImagePicker.formatMinutes(orderTimeInt));
                    } catch (Exception e) {
                        tvTime.setText(orderTime + "分钟");
                        e.printStackTrace();
                    }
                }
                // Distance shown is the parsed mileage plus getMilesDiscountCost, and unparseable
                // mileage counts as 0. For mileage "12" and useMiles 3, the integer sum is taken
                // before concatenation, giving "15公里".
                int useMiles = data.getMilesDiscountCost();

                if (isNotEmpty(mileage)) {
                    int mileageInt = 0;
                    try {
                        mileageInt = Integer.parseInt(mileage);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    tvDistance.setText(mileageInt + useMiles + "公里");
                }

                try {
                    // An empty price shows "0.00", and so does any formatting exception.
                    String price = isNotEmpty(orderCostPrice) ? ImagePicker.formatPrice(orderCostPrice) : "0.00";
                    tvCost.setText("¥ " + price);
                } catch (Exception e) {
                    tvCost.setText("¥ " + "0.00");
                    e.printStackTrace();
                }
            } else {
                toast(orderDetailBean.getMessage());
            }
        } else if (mark == SELECT_ORDER_REVIEW_MODEL) {
            SelectOrderReviewBean selectOrderReviewBean = (SelectOrderReviewBean) object;
            // String.valueOf lets the check work whatever type getCode returns. A code other than
            // "10000" leaves the pending label as it was.
            String code = String.valueOf(selectOrderReviewBean.getCode());
            if (code.equals("10000")) {
                SelectOrderReviewBean.DataBean data = selectOrderReviewBean.getData();
                // The pending label is hidden only when the status is "已评价" and there is a comment
                // whose score is non-empty and not "0". Any other status, a missing comment or a
                // score of "0" shows it; for example "已评价" with score "0" is still shown as
                // pending.
                boolean commentIsNull = false;
                reviewStatus = data.getStatus();
                if ("已评价".equals(reviewStatus)) {
                    SelectOrderReviewBean.DataBean.OrderCommentBean orderCommentBean = data.getOrderComment();
                    String score = orderCommentBean != null ? orderCommentBean.getScore() : null;
                    if (orderCommentBean == null || TextUtils.isEmpty(score) || "0".equals(score)) {
                        commentIsNull = false;
                    } else {
                        commentIsNull = true;
                    }
                }
                if (!commentIsNull) {
                    tvPendingEvaluation.setVisibility(View.VISIBLE);
                } else {
                    tvPendingEvaluation.setVisibility(View.GONE);
                }
            }
        } else if (mark == UPLOAD_IMAGE_MODEL) {
            // The review is submitted and the preview shown only when the server returns a
            // non-empty relative path. Missing data and non-success codes each get their own
            // toast.
            UploaderImageBean uploaderImageBean = (UploaderImageBean) object;
            String code = uploaderImageBean.getCode();

            if (TextUtils.equals(code, "10000")) {
                UploaderImageBean.DataEntity uploaderImageBeanData = uploaderImageBean.getData();
                if (uploaderImageBeanData != null) {
                    vehiclePositionImgUrl = uploaderImageBeanData.getRelativePath();
                    if (isNotEmpty(vehiclePositionImgUrl)) {
                        submitReview(); //提交订单评价信息
                        if (photoBitmap != null) {
                            ivIconSucceed.setImageBitmap(photoBitmap);
                            tvUpload.setText("上传完成！");
                        }
                    }
                } else {
                    toast("数据异常");
                }
            } else {
                toast("上传图片失败，请重新尝试");
            }
        } else if (mark == GETTAKE_RETURN_SETTING_MODEL) {
            // "1" keeps the driving message and hides the photo area; "0" shows the photo area.
            // Any other value leaves the defaults from initData. dismissDialog runs on both
            // success and error codes.
            GettakeReturnSettingBean getRreturnImgRulerBean = (GettakeReturnSettingBean) object;

            if (getRreturnImgRulerBean.getCode().equals("10000")) {
                String ifreturnImg = getRreturnImgRulerBean.getData().getIfreturnImg();
                Logger.info(TAG, "loadNetData. GETTAKE_RETURN_SETTING_MODEL. ifreturnImg=" + ifreturnImg);
                if ("1".equals(ifreturnImg)) {
                    tvNiceDrive.setVisibility(View.VISIBLE);
                    llNeedPhoto.setVisibility(View.GONE);
                } else if ("0".equals(ifreturnImg)) {
                    tvNiceDrive.setVisibility(View.GONE);
                    llNeedPhoto.setVisibility(View.VISIBLE);
                    // llUpload is wired to this, and onClick opens the photo source picker for it.
                    llUpload.setOnClickListener(this);
                }
            } else {
                if (isNotEmpty(getRreturnImgRulerBean.getMessage())) {
                    toast(getRreturnImgRulerBean.getMessage());
                }
            }
            dismissDialog();
        } else if (mark == SAVE_ORDER_REVIEW_MODEL) {
            // Result of submitReview; the server message is toasted on failure.
            StatusBean statusBean = (StatusBean) object;
            Logger.info(TAG, "loadNetData. SAVE_ORDER_REVIEW. getCode=" + statusBean.getCode());
            if ("10000".equals(statusBean.getCode())) {
                toast("提交成功");
            } else {
                toast(statusBean.getMessage());
            }
        }
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call. If no app
     * handles it, the user is asked to dial by hand.
     */
    public void callCustomerService() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("拨打客服热线 : " + UserPrefs.getChannelField("customerHotline"));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打", () -> {
            try {
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + UserPrefs.getChannelField("customerHotline"))));
            } catch (Exception e) {
                toast("请手动拨打客服电话！");
            }
        });
        dialog.show();
    }

    /**
     * Sends the customer id, the order id and, when present, the uploaded image path, signed the
     * same way as the other requests, with the network dialog shown.
     */
    private void submitReview() {
        Logger.info(TAG, "submitComment. ");
        RequestMap orderReviewParams = new RequestMap();
        orderReviewParams.setShowNetDialog(this);
        orderReviewParams.put("customerid", UserPrefs.getUserIdStr());
        orderReviewParams.put("orderid", orderId);
        if (isNotEmpty(vehiclePositionImgUrl)) {
            orderReviewParams.put("vehiclePositionImgUrl", vehiclePositionImgUrl);
        }
        String token = SignUtils.generateSign("/order/orderReview", orderReviewParams);
        orderReviewParams.put("token", token);
        new ReviewModel(this, orderReviewParams, SAVE_ORDER_REVIEW_MODEL);
    }

    /* 对图片的上传 start */
    public void onPhotoClick() {
        showSourceDialog();
    }

    /**
     * Only the CAMERA permission is checked, for gallery picks too. If it is held, the chosen
     * source opens at once; otherwise an explanation dialog comes first, and its continue path
     * requests camera and storage permissions together.
     */
    private void checkCameraPermission(int cameraSource) {
        boolean hasPermission = PermissionManager.hasPermission(this, Manifest.permission.CAMERA);
        Logger.debug("devlog", "hasPermission====>" + hasPermission);
        if (hasPermission) {
            openCamera(cameraSource);
        } else {
            ConfirmDialog.getInstance()
                    .setTitle("权限申请")
                    .setContent("为了正常使用拍照服务，图片上传、图片识别服务，请允许使用摄像头权限、文件读写权限。你可以通过系统设置进行权限的管理")
                    .setRightText("继续")
                    .setLeftText("关闭")
                    .setListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                            // Permission request is triggered from onCancel, which the dialog
                            // calls from the right button "继续" ("continue").
                            requestCameraPermissions();
                        }
                    }).show(this);
        }
    }

    /**
     * Hands the results to PermissionManager so the listener given in requestCameraPermissions
     * gets onGranted or onDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * 0 takes a photo; any other value opens the gallery.
     */
    private void openCamera(int cameraSource) {
        if (cameraSource == 0) {
            ImagePicker.takePhoto(this);
        } else {
            ImagePicker.pickFromGallery(this);
        }
    }

    /**
     * onGranted reads the cameraSource field, not a parameter, so it relies on the field having
     * been set in showSourceDialog before the request.
     */
    private void requestCameraPermissions() {
        PermissionManager.getInstance().requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, new PermissionListener() {
            @Override
            public void onGranted() {
                openCamera(cameraSource);
            }

            @Override
            public void onDenied(String deniedPermission) {
                toast("拒绝权限可能导致部分功能无法使用");
            }
        });
    }

    /**
     * Rows 0, 1 and 2 are camera, gallery and cancel. cameraSource is stored before the dialog
     * closes because the permission callback may run later and needs it.
     */
    private void showSourceDialog() {

        DialogPlus dialog = DialogPlus.newDialog(this)
                .setAdapter(new PhotoPickerAdapter(this))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        switch (position) {
                            case 0:
                                //拍照
                                cameraSource = 0;
                                dialog.dismiss();
                                checkCameraPermission(0);
                                break;
                            case 1:
                                //选择相册
                                cameraSource = 1;
                                dialog.dismiss();
                                checkCameraPermission(1);
                                break;
                            case 2:
                                cameraSource = 2;
                                //取消
                                dialog.dismiss();
                                break;
                        }

                    }
                })
                .setExpanded(false)
                .create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Uri wxFileUri = data.getData();
                Uri selectedImage = ImageUriUtils.resolveImageUri(data, this);
                if (selectedImage != null) {
                    String sdk = Build.VERSION.SDK;
                    int sdkVersion = Integer.valueOf(sdk);
                    Cursor cursor = managedQuery(selectedImage,
                            new String[]{MediaStore.Images.Media.DATA},
                            null, null, null);
                    filePath = null;
                    // A null cursor, an empty result or a missing DATA column leaves filePath
                    // null, which leads to the failure toast.
                    if (cursor != null && cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (column_index >= 0) {
                            filePath = cursor.getString(column_index);
                        }
                    }
                    if (isNotEmpty(filePath)) {
                        photoBitmap = BitmapUtils.decodeSampledBitmap(filePath);
                        int rotation = BitmapUtils.readPictureDegree(filePath);
                        if (rotation != 0) {
                            photoBitmap = BitmapUtils.rotateBitmap(photoBitmap, rotation);
                        }
                        if (photoBitmap == null) {
                            toast("获取照片失败，请重新尝试");
                            return;
                        }
                        // The upload sends this re-encoded temporary copy, so the rotation applied
                        // above is kept.
                        File photoFile = BitmapUtils.saveTempBitmap(photoBitmap);
                        if (photoFile != null && photoFile.exists()) {
                            uploadImage(photoFile);
                        }
                    } else {
                        toast("获取照片失败，请重新尝试");
                    }
                }
            } else if (requestCode == 2) {
                filePath = PhotoFileUtils.getPhotoPath();
                photoBitmap = BitmapUtils.decodeSampledBitmap(filePath);
                int rotation = BitmapUtils.readPictureDegree(filePath);
                if (photoBitmap != null) {
                    if (rotation != 0) {
                        photoBitmap = BitmapUtils.rotateBitmap(photoBitmap, rotation);
                    }
                    File photoFile = BitmapUtils.saveTempBitmap(photoBitmap);
                    if (photoFile != null && photoFile.exists()) {
                        uploadImage(photoFile);
                    } else {
                        toast("获取照片失败，请重新尝试");
                    }
                } else {
                    toast("获取照片失败，请重新尝试");
                }
            }
        } else if (resultCode == 1011) {    //新增评价后返回刷新界面
            tvPendingEvaluation.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal dialog from 0 to 100 that the user can cancel. The file goes under the form field
     * "Filedata" without AES, and this activity receives onLoading callbacks.
     */
    private void uploadImage(File photoFile) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在上传图片...");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.show();
        UpLoaderParam param = new UpLoaderParam();
        param.setLoadingListener(this);
        param.setIsAes(false);
        param.put("Filedata", photoFile);
        new UploadImageModel(this, param, UPLOAD_IMAGE_MODEL);
        tvUpload.setText("上传照片...");
    }

    /**
     * Each callback starts a thread that waits one second and then works out the percent; for
     * current 512 and total 2048 that is 512*100/2048 = 25. The handler carries the value back to
     * the main thread for the dialog.
     */
    @Override
    public void onLoading(long total, final long current) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int i = (int) (current * 100 / total);
                sendProgress(i, messageHandler);
            }
        }.start();

    }


    /**
     * 100 sends the dismiss message and 1 to 99 send a progress update; 0 and negative values send
     * nothing.
     */
    public void sendProgress(int message, Handler handler) {
        if (message == 100) {
            Message message1 = Message.obtain();
            message1.obj = message;
            message1.what = 1515;
            handler.sendMessage(message1);
        } else if (message > 0) {
            Message message1 = Message.obtain();
            message1.obj = message;
            message1.what = 1233;
            handler.sendMessage(message1);
        }
    }


    /**
     * Hardware back acts like the close icon but does not cancel requests itself; onDestroy
     * cancels them.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (paySuccess) {
                Intent intent = new Intent(this, MainActivity2.class);
                intent.putExtra("notShowAdverise", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels queued requests tagged with each of the five request codes in the shared queue.
     */
    private void cancelRequests() {
        RequestManager.getInstance().getRequestQueue().cancelAll(ORDER_DETAIL_MODEL);
        RequestManager.getInstance().getRequestQueue().cancelAll(SELECT_ORDER_REVIEW_MODEL);
        RequestManager.getInstance().getRequestQueue().cancelAll(UPLOAD_IMAGE_MODEL);
        RequestManager.getInstance().getRequestQueue().cancelAll(GETTAKE_RETURN_SETTING_MODEL);
        RequestManager.getInstance().getRequestQueue().cancelAll(SAVE_ORDER_REVIEW_MODEL);
    }

    @Override
    protected void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }

    /* 对图片的上传 end */

}
