/*
 * Runs an identity verification screen: on creation it requests the user's stored verification
 * record, and the approval state in the reply decides whether the form is editable and which
 * optional material sections appear. Each photo slot is filled through a camera-permission check,
 * then either the custom camera or an image picker; onActivityResult decodes, rotates or crops the
 * image and saves a temporary file, which uploadImage sends with currentImgType as its request
 * code. loadNetData routes every server reply by request code. Upload replies store the returned
 * relative path and tag the matching ImageView, and validateAndSubmit reads those tags before
 * commitIdentityInfo sends the paths together with the typed name, ID number and gender. Upload
 * progress reaches the dialog through progressHandler, which on completion shows pickedBitmap in
 * the slot that currentImgType names.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.bean.UserInfoTokenBean;
import com.dalribex.template.camera.CameraActivity;
import com.dalribex.template.camera.DisplayUtils;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.model.UserInfoTokenModel;
import com.dalribex.template.model.UserTokenInfoComitModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.ScreenUtils;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.CommonOrderDialog;
import com.dalribex.template.widget.ConfirmDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.permission.helper.PermissionListener;
import com.permission.helper.PermissionManager;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.util.BitmapUtils;
import com.zalleria.library.util.Logger;
import com.zalleria.library.view.ClearableEditText;

import de.greenrobot.event.EventBus;
import commonlibrary.request.ApiRequest;
import commonlibrary.response.NetDataCallback;
import commonlibrary.util.PhotoFileUtils;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import image.transform.bitmap.effect.ImageTransformation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * Acts as the NetDataCallback for every request it starts, so loadNetData receives the user-info
 * reply, the submit reply and all five upload replies. It is also the LoadingListener that the
 * upload parameters report progress to through onLoading.
 */
public class UserInfoTokenActivity extends BaseActivity implements NetDataCallback, Response.LoadingListener {

    ClearableEditText nameEdit;
    ClearableEditText idNumEdit;
    TextView carImgHint;
    TextView tokenImgHint;
    TextView submitButton;
    ImageView carCardHint;
    ImageView carCardPhoto;
    ImageView userCardHint;
    ImageView userCardPhoto;
    ImageView userPapersHint;
    ImageView userPapersPhoto;
    private ImageView backButton;
    private TextView titleText;
    RelativeLayout carImgLayout;
    RelativeLayout tokenImgLayout;
    TextView userImgHint;
    RelativeLayout userImgLayout;
    private TextView userHandlePaizhaoHint;
    private TextView userInfoPaizhaoHint;
    private TextView userCarPaizhaoHint;
    private TextView carPaizhaoHint;
    private TextView businessPaizhaoHint;
    private LinearLayout idCardTitleLayout;
    private LinearLayout businessTitleLayout;
    private TextView certifiedStatusText;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    //描述行驶证，名片信息，
    private RelativeLayout carDriverLayout;
    private TextView carDriverImgHint;
    private TextView carDriverTipText;
    private ImageView carDriverPhoto;
    private RelativeLayout businessCardLayout;
    private TextView businessCardImgHint;
    private TextView businessDriverTipText;
    private ImageView businessCardPhoto;
    /**
     * Replaced by a new dialog on each uploadImage call; progressHandler always updates and
     * dismisses the one created most recently.
     */
    private ProgressDialog progressDialog;
    /**
     * Temporary files written from the decoded or cropped bitmaps; each one is passed to
     * uploadImage, and the server's relative path is kept separately.
     */
    private File carImgFile;
    private File tokenImgFile;
    private File userPapersFile;
    /**
     * Relative paths returned by the upload replies for request codes 1, 2 and 3;
     * commitIdentityInfo sends them as driverLicenseImg, idCardImg and identityCardUrl.
     */
    private String driverLicenseRelPath;
    private String idCardRelPath;
    private String identityCardRelPath;
    /**
     * Slot of the capture or upload in progress, one of the IMG_TYPE values. It is set before the
     * camera or picker opens, read again in onActivityResult, passed as the upload request code
     * and read once more when progressHandler finishes. A second pick started before an upload
     * completes therefore changes which slot the earlier result is shown in.
     */
    private int currentImgType = 0;
    /**
     * The five IMG_TYPE values play three roles: they are the upload request codes that
     * loadNetData switches on, the tag values stored on the matching ImageView after a successful
     * upload, and the values that validateAndSubmit compares those tags against.
     */
    private int IMG_TYPE_CAR_CARD = 1;
    private int IMG_TYPE_TOKEN = 2;
    private final int IMG_TYPE_USER_PAPERS = 3;
    private final int IMG_TYPE_CAR_DRIVER = 4;
    private final int IMG_TYPE_BUSINESS_CARD = 5;
    /**
     * Gender chosen in the form: -1 while nothing is picked, which blocks submission, 1 after
     * tapping maleIcon and 2 after tapping femaleIcon.
     */
    private int gender = -1;
    private String userName;
    private String idNumber;
    private File businessCardPhotoFile;
    private File carDriverPhotoFile;
    private TextView businessCardRequiredMark;
    private TextView carDriverRequiredMark;
    /**
     * Server image paths for the two optional materials, set in fillUserInfo and appended to
     * ApiRequest.baseUrl for display.
     */
    private String carDriverMaterialUrl;
    private String businessCardMaterialUrl;
    /**
     * Output file handed to CameraActivity. In the request code 100 branch it is replaced first by
     * the path the camera returns and then by the cropped file the background pipeline produces.
     */
    private File cameraFile;
    /**
     * Server paths of previously submitted photos, read from the user-info reply and used only to
     * build display URLs.
     */
    private String driverLicenseImgUrl;
    private String idCardImgUrl;
    private String identityCardImgUrl;
    /**
     * Relative paths returned by the uploads with request codes 4 and 5; commitIdentityInfo sends
     * them with the fixed material ids "1" and "2".
     */
    private String certifiedMaterialOneUrl;
    private String certifiedMaterialTwoUrl;

    /**
     * Shared by both gender icons. It clears both icons first, so exactly one shows as selected
     * after a tap.
     */
    private class GenderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            resetGenderIcons();
            if (v == maleIcon) {
                gender = 1;
                maleIcon.setImageResource(R.drawable.icon_selected);
            } else if (v == femaleIcon) {
                gender = 2;
                femaleIcon.setImageResource(R.drawable.icon_selected);
            }
            // The preference stores gender as a string, for example "1" after a tap on maleIcon.
            UserPrefs.setUserSex("" + gender);
        }
    }


    /**
     * Material requirements from the user-info reply. Its size and each entry's id decide which of
     * the two optional sections are shown.
     */
    private List<UserInfoTokenBean.DataEntity.AuthMaterialListBean> authMaterialList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_token);
        setToolBarVisible(View.GONE);
        // The content view must be set before bindView looks up the views, and bindView must run
        // before setEditable, because setEditable touches the views it binds. The argument is not
        // read by the shown bindView.
        bindView(null);
        setEditable(true);
        // Runs last so that the reply, handled in loadNetData, finds every view bound and
        // clickable.
        loadUserInfo();
    }


    @Override
    public void bindView(View contentView) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        // Besides finishing, the back button posts two string events on the default EventBus for
        // other subscribers.
        backButton.setOnClickListener(v -> {
            finish();
            EventBus.getDefault().post("666");
            EventBus.getDefault().post("close_first_tab");
        });
        titleText = (TextView) findViewById(R.id.tv_title_top);
        titleText.setText("身份认证");
        businessCardRequiredMark = (TextView) findViewById(R.id.txt_mingpian_ifneed);
        carDriverRequiredMark = (TextView) findViewById(R.id.txt_xingshizheng_ifneed);
        nameEdit = (ClearableEditText) findViewById(R.id.et_user_name);
        idNumEdit = (ClearableEditText) findViewById(R.id.et_user_num);
        carImgHint = (TextView) findViewById(R.id.tv_up_user_car_img);
        tokenImgHint = (TextView) findViewById(R.id.tv_up_user_token_img);
        submitButton = (TextView) findViewById(R.id.tv_comit);
        carCardHint = (ImageView) findViewById(R.id.iv_car_card);
        carCardPhoto = (ImageView) findViewById(R.id.iv_car_card_photo);
        userCardHint = (ImageView) findViewById(R.id.iv_user_card);
        userCardPhoto = (ImageView) findViewById(R.id.iv_user_card_photo);
        userPapersHint = (ImageView) findViewById(R.id.iv_user_papers);
        userPapersPhoto = (ImageView) findViewById(R.id.iv_user_papers_photo);
        carImgLayout = (RelativeLayout) findViewById(R.id.rl_up_user_car_img);
        tokenImgLayout = (RelativeLayout) findViewById(R.id.rl_up_user_token_img);
        userImgHint = (TextView) findViewById(R.id.tv_up_user_img);
        userImgLayout = (RelativeLayout) findViewById(R.id.rl_up_user_img);
        userHandlePaizhaoHint = (TextView) findViewById(R.id.tv_bg_drive_paizhao);
        userInfoPaizhaoHint = (TextView) findViewById(R.id.tv_bg_userinfo_paizhao);
        userCarPaizhaoHint = (TextView) findViewById(R.id.tv_bg_userhandle_paizhao);
        carPaizhaoHint = (TextView) findViewById(R.id.tv_bg_user_car_paizhao);
        businessPaizhaoHint = (TextView) findViewById(R.id.tv_bg_user_business_paizhao);
        idCardTitleLayout = (LinearLayout) findViewById(R.id.ll_xingshizheng_title);
        businessTitleLayout = (LinearLayout) findViewById(R.id.ll_mingpian_title);
        certifiedStatusText = (TextView) findViewById(R.id.txt_certified_status);
        maleIcon = (ImageView) findViewById(R.id.img_mal_sex);
        femaleIcon = (ImageView) findViewById(R.id.img_femal_sex);
        maleIcon.setOnClickListener(new GenderClickListener());
        femaleIcon.setOnClickListener(new GenderClickListener());
        carDriverLayout = (RelativeLayout) findViewById(R.id.rl_up_user_car_driver_img);
        carDriverImgHint = (TextView) findViewById(R.id.tv_up_user_car_driver_img);
        carDriverTipText = (TextView) findViewById(R.id.txt_tip_user_car_driver);
        carDriverPhoto = (ImageView) findViewById(R.id.iv_user_car_driver);
        businessCardLayout = (RelativeLayout) findViewById(R.id.rl_up_user_business_card_img);
        businessCardImgHint = (TextView) findViewById(R.id.tv_user_business_card_token_img);
        businessDriverTipText = (TextView) findViewById(R.id.txt_tip_user_business_driver);
        businessCardPhoto = (ImageView) findViewById(R.id.iv_user_business_card_driver);
        carImgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pendingImgType uses its own numbering, not the IMG_TYPE values: 0 is the ID-card
                // photo, 1 the driving licence, 2 the hand-held ID photo, 3 the business-card slot
                // and 4 the vehicle-licence slot. takePhotoByType translates it.
                pendingImgType = 1;
                checkPermissionAndTakePhoto(pendingImgType);
            }
        });
        tokenImgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingImgType = 2;
                checkPermissionAndTakePhoto(pendingImgType);
            }
        });
        businessCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingImgType = 3;
                checkPermissionAndTakePhoto(pendingImgType);
            }
        });
        userImgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingImgType = 0;
                checkPermissionAndTakePhoto(pendingImgType);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission checks connectivity before any field validation, so an offline user
                // sees only the network message.
                if (!SPIBaseActivity.isNetworkAvailable(getApplicationContext())) {
                    toast(R.string.comm_net_unavailable);
                    return;
                }
                validateAndSubmit();
            }
        });
        // Same slot numbering as above: 4 routes to pickCarDriverImage through takePhotoByType.
        carDriverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingImgType = 4;
                checkPermissionAndTakePhoto(pendingImgType);
            }
        });

    }

    /**
     * Kept in a field because, when permission has to be requested, the slot is needed again later
     * in the onGranted callback.
     */
    private int pendingImgType = -1; // 最近一次点击的图片类型，权限授予后继续使用

    /**
     * Forwards the system result to PermissionManager, which delivers it to the PermissionListener
     * given in requestCameraPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * Only the CAMERA permission decides whether to go straight to the photo. If it is missing, a
     * dialog is shown first and the actual request is made from one of its callbacks.
     */
    private void checkPermissionAndTakePhoto(int imgType) {
        boolean phoneStatePermission = PermissionManager.hasPermission(UserInfoTokenActivity.this, Manifest.permission.CAMERA);
        Logger.log("zzy", "hasPermission====>" + phoneStatePermission);
        if (phoneStatePermission) {
            takePhotoByType(imgType);
        } else {
            ConfirmDialog.getInstance().setTitle("权限申请")
                    .setContent("为了正常使用拍照服务，图片上传、图片识别服务，请允许使用摄像头权限、文件读写权限。你可以通过系统设置进行权限的管理")
                    .setRightText("继续")
                    .setLeftText("关闭")
                    .setListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onCancel() {
                            // The permission request starts from the dialog's onCancel callback;
                            // onConfirm does nothing, so that choice simply closes the dialog.
                            requestCameraPermissions();
                        }

                        @Override
                        public void onConfirm() {

                        }
                    }).show(this);
        }
    }
    /**
     * Maps pendingImgType to an action. 0 and 1 open the custom camera for the ID card and the
     * driving licence. 2, 3 and 4 open ImagePicker for the hand-held photo, the business card and
     * the vehicle licence. Any other value, such as the initial -1, does nothing.
     */
    private void takePhotoByType(int imgType) {
        if (imgType == 0) {
            takeUserPapersPhoto();
        } else if (imgType == 1) {
            takeCarCardPhoto();
        } else if (imgType == 2) {
            pickTokenImage();
        } else if (imgType == 3) {
            pickBusinessCardImage();
        } else if (imgType == 4) {
            pickCarDriverImage();
        }
    }

    /**
     * Asks for camera and external storage access together, although the earlier check looks only
     * at CAMERA.
     */
    private void requestCameraPermissions() {
        String[] cameraPermission = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(UserInfoTokenActivity.this, cameraPermission, new PermissionListener() {

            @Override
            public void onGranted() {

                // Resumes the slot the user tapped before the permission prompt, read from
                // pendingImgType.
                takePhotoByType(pendingImgType);
            }

            @Override
            public void onDenied(String deniedPermission) {
                toast("拒绝权限可能导致部分功能无法使用");
            }
        });
    }
    /**
     * 重置所有性别图标
     */
    private void resetGenderIcons() {
        maleIcon.setImageResource(R.drawable.icon_unselected);
        femaleIcon.setImageResource(R.drawable.icon_unselected);
    }

    /**
     * 禁用性别选择点击事件
     */
    private void disableGenderClick() {
        // With the listeners removed, the icons stay as fillUserInfo drew them and gender cannot
        // change while the form is locked.
        maleIcon.setOnClickListener(null);
        femaleIcon.setOnClickListener(null);
    }

    /**
     * 启用性别选择点击事件
     */
    private void enableGenderClick() {
        // Fresh listener instances are attached; they share no state apart from the activity's
        // gender field.
        maleIcon.setOnClickListener(new GenderClickListener());
        femaleIcon.setOnClickListener(new GenderClickListener());
    }

    /**
     * 设置输入框可编辑状态
     *
     * @param editable true-可编辑，false-不可编辑
     */
    private void setEditable(boolean editable) {
        // 设置编辑框的可编辑状态和可点击状态
        nameEdit.setFocusable(editable);
        idNumEdit.setFocusable(editable);
        idNumEdit.setClickable(editable);
        nameEdit.setClickable(editable);
        idNumEdit.setFocusableInTouchMode(editable);
        nameEdit.setFocusableInTouchMode(editable);
        nameEdit.setClickable(editable);
        idNumEdit.setClickable(editable);
        // Only userImgLayout is toggled here; loadNetData sets the clickable state of the other
        // four photo layouts itself.
        userImgLayout.setClickable(editable);

        if (editable) {
            // 可编辑状态：显示拍照提示，隐藏上传提示
            userHandlePaizhaoHint.setVisibility(View.VISIBLE);
            userInfoPaizhaoHint.setVisibility(View.VISIBLE);
            userCarPaizhaoHint.setVisibility(View.VISIBLE);
            carPaizhaoHint.setVisibility(View.VISIBLE);
            businessPaizhaoHint.setVisibility(View.VISIBLE);
            carDriverImgHint.setVisibility(View.INVISIBLE);
            businessCardImgHint.setVisibility(View.INVISIBLE);
            carImgHint.setVisibility(View.INVISIBLE);
            userImgHint.setVisibility(View.INVISIBLE);
            tokenImgHint.setVisibility(View.INVISIBLE);
        } else {
            // 不可编辑状态：隐藏拍照提示，显示上传提示
            userHandlePaizhaoHint.setVisibility(View.GONE);
            userInfoPaizhaoHint.setVisibility(View.GONE);
            userCarPaizhaoHint.setVisibility(View.GONE);
            carPaizhaoHint.setVisibility(View.GONE);
            businessPaizhaoHint.setVisibility(View.GONE);
            carImgHint.setVisibility(View.VISIBLE);
            userImgHint.setVisibility(View.VISIBLE);
            tokenImgHint.setVisibility(View.VISIBLE);
            carDriverImgHint.setVisibility(View.VISIBLE);
            businessCardImgHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reply arrives in loadNetData under the request code R.layout.activity_userinfo_token.
     */
    private void loadUserInfo() {
        String uid = UserPrefs.getUserIdStr();
        RequestMap params = new RequestMap();
        // The library shows its network dialog while the request runs.
        params.setShowNetDialog(this);
        params.put("id", uid);
        // The token is added after every other parameter, so the signature is built from the map
        // as it stands at that moment. Adding parameters after this line would leave them out of
        // the signature.
        params.put("token", SignUtils.generateSign("/customer/identityMessage", params));
        new UserInfoTokenModel(this, params, R.layout.activity_userinfo_token);
    }

    /**
     * The driving licence and the ID-card photo use the custom camera, whose result comes back
     * with request code 100. The other three slots go through ImagePicker.
     */
    public void takeCarCardPhoto() {
        currentImgType = IMG_TYPE_CAR_CARD;
        startCameraCapture();
    }

    /**
     * The result is read in the request code 2 branch of onActivityResult, which handles
     * IMG_TYPE_TOKEN, IMG_TYPE_CAR_DRIVER and IMG_TYPE_BUSINESS_CARD.
     */
    public void pickTokenImage() {
        currentImgType = IMG_TYPE_TOKEN;
        ImagePicker.takePhoto(this);
    }

    public void pickCarDriverImage() {
        currentImgType = IMG_TYPE_CAR_DRIVER;
        ImagePicker.takePhoto(this);
    }

    public void pickBusinessCardImage() {
        currentImgType = IMG_TYPE_BUSINESS_CARD;
        ImagePicker.takePhoto(this);
    }

    public void takeUserPapersPhoto() {
        currentImgType = IMG_TYPE_USER_PAPERS;
        startCameraCapture();
    }

    /**
     * 验证并提交用户身份信息和图片材料
     *
     * 验证逻辑包括：
     * 1. 按钮文字是否包含提交文案或为"重新认证"
     * 2. 用户姓名是否为空
     * 3. 身份证号码是否为空
     * 4. 身份证号码格式是否正确
     * 5. 用户是否选择了性别
     * 6. 驾驶证图片是否已选择
     * 7. 身份证图片是否已选择
     * 8. 手持身份证图片是否已选择
     * 9. 根据材料要求验证其他图片
     *
     * 验证通过后提交身份信息及图片
     */
    public void validateAndSubmit() {
        // The gate depends on the button's visible text, which loadNetData sets from the approval
        // state. For "已认证" and "认证中" it returns silently unless the R.string.userinfo_comit text
        // happens to be part of them.
        String submitText = submitButton.getText().toString();
        // 只有在按钮包含提交文案或显示"重新认证"时才允许提交
        if (!submitText.contains(getResources().getString(R.string.userinfo_comit))
                && !TextUtils.equals("重新认证", submitText)) {
            return;
        }

        userName = nameEdit.getText().toString();
        idNumber = idNumEdit.getText().toString();

        // 验证用户姓名
        if (TextUtils.isEmpty(userName)) {
            toast("请输入真实姓名");
            return;
        }

        // 验证身份证号码
        if (TextUtils.isEmpty(idNumber)) {
            toast("请输入身份证号码");
            return;
        }

        // 验证身份证号码格式
        if (!DateUtils2.isIdCard(idNumber)) {
            toast("请输入正确的身份证号码");
            return;
        }

        // 验证用户性别
        if (gender == -1) {
            toast("请勾选您的性别");
            return;
        }

        // 验证驾驶证图片
        if (carCardPhoto.getTag() == null || (Integer) carCardPhoto.getTag() != IMG_TYPE_CAR_CARD) {
            toast("请选择驾驶证图片");
            return;
        }

        // 验证身份证图片
        if (userPapersPhoto.getTag() == null || (Integer) userPapersPhoto.getTag() != IMG_TYPE_USER_PAPERS) {
            toast("请选择身份证图片");
            return;
        }

        // 验证手持身份证图片
        if (userCardPhoto.getTag() == null || (Integer) userCardPhoto.getTag() != IMG_TYPE_TOKEN) {
            toast("请选择手持身份证图片");
            return;
        }

        // 根据材料要求验证其他图片
        if (carDriverRequiredMark.getVisibility() == View.VISIBLE && businessCardRequiredMark.getVisibility() == View.INVISIBLE) {
            // 只需要第一种材料照片
            if (carDriverPhoto.getTag() == null || (Integer) carDriverPhoto.getTag() != IMG_TYPE_CAR_DRIVER) {
                toast("请" + carDriverTipText.getText().toString().trim());
                return;
            }
            // One branch runs for each combination of the two required marks being VISIBLE or
            // INVISIBLE, and each combination submits only after its required optional photos are
            // tagged. A mark in any other visibility state, such as GONE, matches no branch, and
            // nothing is sent.
            commitIdentityInfo();
        } else if (carDriverRequiredMark.getVisibility() == View.INVISIBLE && businessCardRequiredMark.getVisibility() == View.VISIBLE) {
            // 只需要第二种材料照片
            if (businessCardPhoto.getTag() == null || (Integer) businessCardPhoto.getTag() != IMG_TYPE_BUSINESS_CARD) {
                toast("请" + businessDriverTipText.getText().toString().trim());
                return;
            }
            commitIdentityInfo();
        } else if (carDriverRequiredMark.getVisibility() == View.INVISIBLE && businessCardRequiredMark.getVisibility() == View.INVISIBLE) {
            // 两种材料照片都不需要
            commitIdentityInfo();
        } else if (carDriverRequiredMark.getVisibility() == View.VISIBLE && businessCardRequiredMark.getVisibility() == View.VISIBLE) {
            // 两种材料照片都需要
            if (carDriverPhoto.getTag() == null || (Integer) carDriverPhoto.getTag() != IMG_TYPE_CAR_DRIVER) {
                toast("请" + carDriverTipText.getText().toString().trim());
                return;
            }
            if (businessCardPhoto.getTag() == null || (Integer) businessCardPhoto.getTag() != IMG_TYPE_BUSINESS_CARD) {
                toast("请" + businessDriverTipText.getText().toString().trim());
                return;
            }
            commitIdentityInfo();
        }
    }

    /**
     * Requires mounted external storage. Otherwise only a long toast is shown and no camera
     * starts.
     */
    private void startCameraCapture() {
        String sdCardState = Environment.getExternalStorageState();
        if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(this, CameraActivity.class);
            // The file is created before the intent so that its path can be passed to
            // CameraActivity as the "file" extra.
            cameraFile = DisplayUtils.getCacheFile("mFile");
            intent.putExtra("file", cameraFile.toString());
            intent.putExtra("hint", "请将手机横置进行拍摄");
            intent.putExtra("hideBounds", false);
            int height = ScreenUtils.getScreenHeight(this);
            int width = ScreenUtils.getScreenWidth(this);
            // Allows four times the screen area. For example, a 1080 by 1920 screen gives 2 * 1920
            // * (2 * 1080) = 8,294,400 pixels.
            intent.putExtra("maxPicturePixels", 2 * height * (2 * width));
            // The result returns to onActivityResult with request code 100.
            startActivityForResult(intent, 100);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Bitmap decoded for the slot in progress. progressHandler displays it and clears it when an
     * upload finishes, and onDestroy recycles any bitmap still held.
     */
    private Bitmap pickedBitmap = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK or the custom value 200 are ignored, so a cancelled capture
        // leaves every field as it was.
        if (resultCode != Activity.RESULT_OK && resultCode != 200) {
            return;
        }
        // Request code 1 delivers a content Uri. It is turned into a file path through the
        // MediaStore DATA column. When no cursor, row or column comes back, the raw Uri path is used
        // instead.
        if (requestCode == 1) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            // 读取系统版本号，结果未使用
            Integer.valueOf(Build.VERSION.SDK);
            String path;
            String[] proj = {MediaStore.Images.Media.DATA};
            // Queries only the DATA column, which holds a file path for media store images.
            Cursor actualimagecursor = this.managedQuery(uri, proj, null, null, null);
            if (actualimagecursor == null || !actualimagecursor.moveToFirst()
                    || actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                path = uri.getPath();
            } else {
                // 获取图片路径所在列的索引值
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头
                actualimagecursor.moveToFirst();
                // 最后根据索引值获取图片路径
                path = actualimagecursor.getString(actual_image_column_index);
            }
            // An empty path skips decoding and shows the failure toast from the else branch.
            if (isNotEmpty(path)) {
                // Decoding is downsampled. The EXIF-derived angle then rotates the bitmap, so a
                // photo stored sideways is shown and uploaded upright.
                pickedBitmap = BitmapUtils.decodeSampledBitmap(path);
                int degree = BitmapUtils.readPictureDegree(path);
                if (degree != 0) {
                    pickedBitmap = BitmapUtils.rotateBitmap(pickedBitmap, degree);
                }
                if (pickedBitmap == null) {
                    toast("获取照片失败，请重新尝试");
                    return;
                }
                // This branch handles only the driving licence, the hand-held photo and the ID
                // card; any other currentImgType decodes the image and uploads nothing.
                if (currentImgType == IMG_TYPE_CAR_CARD) {
                    carImgFile = BitmapUtils.saveTempBitmap(pickedBitmap);
                    if (carImgFile != null && carImgFile.exists()) {
                        uploadImage(carImgFile);
                    }
                } else if (currentImgType == IMG_TYPE_TOKEN) {
                    tokenImgFile = BitmapUtils.saveTempBitmap(pickedBitmap);
                    if (tokenImgFile != null && tokenImgFile.exists()) {
                        uploadImage(tokenImgFile);
                    }
                } else if (currentImgType == IMG_TYPE_USER_PAPERS) {
                    userPapersFile = BitmapUtils.saveTempBitmap(pickedBitmap);
                    if (userPapersFile != null && userPapersFile.exists()) {
                        uploadImage(userPapersFile);
                    }
                }
            } else {
                toast("获取照片失败，请重新尝试");
            }
        } else if (requestCode == 2) {
            // This branch does not read the intent's data; it takes the photo from the path
            // PhotoFileUtils holds, which the picker is expected to have filled.
            String imagePath = PhotoFileUtils.getPhotoPath();
            pickedBitmap = BitmapUtils.decodeSampledBitmap(imagePath);
            int degree = BitmapUtils.readPictureDegree(imagePath);
            if (degree != 0) {
                pickedBitmap = BitmapUtils.rotateBitmap(pickedBitmap, degree);
            }
            if (pickedBitmap == null) {
                toast("获取照片失败，请重新尝试");
                return;
            }
            // A null temporary file stops with a toast. A file that is not null but missing on
            // disk stops silently, with no upload and no message.
            if (currentImgType == IMG_TYPE_TOKEN) {
                tokenImgFile = BitmapUtils.saveTempBitmap(pickedBitmap);
                if (tokenImgFile == null) {
                    toast("获取照片失败，请重新尝试");
                    return;
                }
                if (tokenImgFile.exists()) {
                    uploadImage(tokenImgFile);
                    Logger.debug("eeee", "成功0" + tokenImgFile.getAbsolutePath());
                }
            } else if (currentImgType == IMG_TYPE_CAR_DRIVER) {
                carDriverPhotoFile = BitmapUtils.saveTempBitmap(pickedBitmap);
                if (carDriverPhotoFile == null) {
                    toast("获取照片失败，请重新尝试");
                    return;
                }
                if (carDriverPhotoFile.exists()) {
                    uploadImage(carDriverPhotoFile);
                    Logger.debug("eeee", "成功0" + carDriverPhotoFile.getAbsolutePath());
                }
            } else if (currentImgType == IMG_TYPE_BUSINESS_CARD) {
                businessCardPhotoFile = BitmapUtils.saveTempBitmap(pickedBitmap);
                if (businessCardPhotoFile == null) {
                    toast("获取照片失败，请重新尝试");
                    return;
                }
                if (businessCardPhotoFile.exists()) {
                    uploadImage(businessCardPhotoFile);
                    Logger.debug("eeee", "成功0" + businessCardPhotoFile.getAbsolutePath());
                }
            }

        } else if (requestCode == 100) {
            // cameraFile is the file created in startCameraCapture; the lines below replace it
            // with the path returned in the intent's "file" extra.
            Logger.debug("eeee", "成功2" + cameraFile.getAbsolutePath());
            if (currentImgType == IMG_TYPE_CAR_CARD) {
                cameraFile = new File(intent.getStringExtra("file"));
                // The cap is 1920 * 1080 = 2,073,600 pixels. The L suffix makes it a long. The
                // cropped bitmap is kept in pickedBitmap for display.
                pickedBitmap = com.dalribex.template.camera.BitmapUtils.loadScaledBitmap(cameraFile, 1920 * 1080L);
                pickedBitmap = com.dalribex.template.camera.BitmapUtils.cropBitmap(pickedBitmap);
                // Load, crop and save run again on a background scheduler, and the cropped file
                // is delivered on the main thread, where it is uploaded.
                Observable.just(cameraFile)
                        .map(file1 -> com.dalribex.template.camera.BitmapUtils.loadScaledBitmap(file1, 1920 * 1080L))
                        .map(com.dalribex.template.camera.BitmapUtils::cropBitmap)
                        .map(bitmap1 -> BitmapUtils.saveTempBitmap(bitmap1))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(file12 -> {
                            cameraFile = file12;
                            if (file12 == null) {
                                toast("获取照片失败，请重新尝试");
                                return;
                            }
                            if (file12.exists()) {
                                uploadImage(file12);
                            }
                        }, throwable -> toast("获取照片失败，请重新尝试"));
            } else if (currentImgType == IMG_TYPE_USER_PAPERS) {
                // Same synchronous load and crop as the driving licence branch; pickedBitmap holds
                // the result until progressHandler shows it in userPapersPhoto.
                cameraFile = new File(intent.getStringExtra("file"));
                pickedBitmap = com.dalribex.template.camera.BitmapUtils.loadScaledBitmap(cameraFile, 1920 * 1080L);
                pickedBitmap = com.dalribex.template.camera.BitmapUtils.cropBitmap(pickedBitmap);
                // Same pipeline as the driving licence branch: the cropped file is uploaded.
                Observable.just(cameraFile)
                        .map(file1 -> com.dalribex.template.camera.BitmapUtils.loadScaledBitmap(file1, 1920 * 1080L))
                        .map(com.dalribex.template.camera.BitmapUtils::cropBitmap)
                        .map(bitmap1 -> BitmapUtils.saveTempBitmap(bitmap1))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(file1 -> {
                            cameraFile = file1;
                            if (file1 == null) {
                                toast("获取照片失败，请重新尝试");
                                return;
                            }
                            if (file1.exists()) {
                                uploadImage(file1);
                            }
                        }, throwable -> toast("获取照片失败，请重新尝试"));

            }
        }
    }


    /**
     * 提交用户身份认证信息
     *
     * 提交内容包括：
     * 1. 用户基本信息（姓名、性别、身份证号）
     * 2. 各类证件图片（驾驶证、身份证、手持身份证等）
     */
    private void commitIdentityInfo() {
        // Called from validateAndSubmit only after all checks pass, so userName, idNumber and
        // gender hold the values just validated.
        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("id", UserPrefs.getUserIdStr());
        params.put("name", userName);
        params.put("gender", "" + gender);
        params.put("idCardNo", idNumber);
        // Each upload's relative path goes into its own field. The hand-held photo upload (request
        // code 2) fills idCardImg, and the ID-card photo upload (request code 3) fills
        // identityCardUrl.
        params.put("driverLicenseImg", driverLicenseRelPath);
        params.put("idCardImg", idCardRelPath);
        params.put("identityCardUrl", identityCardRelPath);
        params.put("certifiedMaterialOneUrl", certifiedMaterialOneUrl);
        // The material ids are fixed; material one is always the vehicle-licence slot and material
        // two the business-card slot, matching the ids 1 and 2 that updateMaterialVisibility
        // tests.
        params.put("certifiedMaterialOneId", "1");
        params.put("certifiedMaterialTwoUrl", certifiedMaterialTwoUrl);
        params.put("certifiedMaterialTwoId", "2");
        // As in loadUserInfo, the token is added after every other parameter so that the signature
        // covers the map as filled.
        params.put("token", SignUtils.generateSign("/customer/updateIdentityMessage", params));
        // The submit button's id is the request code, which loadNetData uses to pick the
        // StatusBean branch.
        new UserTokenInfoComitModel(this, params, R.id.tv_comit);

    }




    private void uploadImage(File file) {
        // The dialog runs from 0 to 100 and can be cancelled by the user; onLoading and
        // progressHandler drive it afterwards.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在上传图片...");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.show();
        UpLoaderParam upLoaderParam = new UpLoaderParam();
        // Registers this activity to receive onLoading callbacks while the file is sent.
        upLoaderParam.setLoadingListener(this);
        upLoaderParam.setIsAes(false);
        // The file is sent under the form field name "Filedata".
        upLoaderParam.put("Filedata", file);
        // currentImgType doubles as the request code, so the reply lands in the loadNetData branch
        // for the same slot, 1 to 5.
        new UploadImageModel(this, upLoaderParam, currentImgType);

    }

    @Override
    public void loadNetData(Object jsonObj, int requestCode) {
        // Resource ids serve as request codes for the submit and info replies, kept apart from the
        // small upload codes 1 to 5.
        if (requestCode == R.id.tv_comit) {
            StatusBean bean = (StatusBean) jsonObj;
            // A code of "10000" is treated as success; any other code shows the server message as
            // a toast.
            if (bean.getCode().equals("10000")) {
                CommonOrderDialog dialog = new CommonOrderDialog(this);
                dialog.updateVisibility(false, true, R.drawable.icon_user_token_tips);
                dialog.setRightButtonTextColor(getResources().getColor(R.color.black));
                dialog.setRightButtonText("好的");
                dialog.setRightButtonTextColor(Color.parseColor("#1ABE86"));
                dialog.setLeftButtonVisibility(View.GONE);
                dialog.setCancelable(false);
                dialog.setRightClickListener(new CommonOrderDialog.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        finish();
                    }
                });
                // The review period in the message comes from UserPrefs, and the non-cancelable
                // dialog closes the activity only through its right button.
                dialog.setContentText("恭喜您提交成功，\n" + UserPrefs.getAnthenday() + "个工作日内会尽快审核");
                dialog.show();
            } else {
                toast(bean.getMessage());
            }

        } else if (requestCode == R.layout.activity_userinfo_token) { //填充数据
            // Fills the form from the stored verification record; the branch below depends on
            // identityApprove.
            UserInfoTokenBean userInfo = (UserInfoTokenBean) jsonObj;
            if (userInfo.getCode().equals("10000")) {
                UserInfoTokenBean.DataEntity data = userInfo.getData();
                if (data != null) {
                    String name = data.getName();
                    String auditStatus = data.getAuditStatus();
                    String identityApprove = data.getIdentityApprove();
                    authMaterialList = data.getAuthMaterialList();
                    // An empty approval state skips all of the state handling and goes straight to
                    // fillUserInfo.
                    if (!TextUtils.isEmpty(identityApprove)) {
                        UserPrefs.setIdentityApprove(identityApprove);
                        // States "0" and "2" unlock the form and return before fillUserInfo, so
                        // earlier data is not shown for a new or repeated submission. States "1"
                        // and "3" lock the form, relabel the hints and then fall through to
                        // fillUserInfo, as does any other non-empty value.
                        if (identityApprove.equals("0")) {
                            setEditable(true);
                            enableGenderClick();
                            submitButton.setText("提交认证");
                            certifiedStatusText.setVisibility(View.GONE);
                            carImgLayout.setClickable(true);
                            tokenImgLayout.setClickable(true);
                            carDriverLayout.setClickable(true);
                            businessCardLayout.setClickable(true);
                            updateMaterialVisibility(authMaterialList);
                            return;
                        } else if (identityApprove.equals("1")) { //已认证
                            submitButton.setText("已认证");
                            disableGenderClick();
                            certifiedStatusText.setVisibility(View.GONE);
                            setEditable(false);
                            carImgLayout.setClickable(false);
                            tokenImgLayout.setClickable(false);
                            carDriverLayout.setClickable(false);
                            businessCardLayout.setClickable(false);
                            updateMaterialVisibility(authMaterialList);
                            carImgHint.setText("已认证");
                            userImgHint.setText("已认证");
                            tokenImgHint.setText("已认证");
                            carDriverImgHint.setText("已认证");
                            businessCardImgHint.setText("已认证");
                        } else if (identityApprove.equals("2")) { //重新认证
                            setEditable(true);
                            submitButton.setText("重新认证");
                            enableGenderClick();
                            certifiedStatusText.setVisibility(View.VISIBLE);
                            carImgLayout.setClickable(true);
                            tokenImgLayout.setClickable(true);
                            carDriverLayout.setClickable(true);
                            businessCardLayout.setClickable(true);
                            updateMaterialVisibility(authMaterialList);
                            return;
                        } else if (identityApprove.equals("3")) { //认证中
                            submitButton.setText("认证中");
                            disableGenderClick();
                            certifiedStatusText.setVisibility(View.GONE);
                            setEditable(false);
                            carImgLayout.setClickable(false);
                            tokenImgLayout.setClickable(false);
                            carDriverLayout.setClickable(false);
                            businessCardLayout.setClickable(false);
                            updateMaterialVisibility(authMaterialList);
                            carImgHint.setText("认证中");
                            userImgHint.setText("认证中");
                            tokenImgHint.setText("认证中");
                            carDriverImgHint.setText("认证中");
                            businessCardImgHint.setText("认证中");

                        }
                    }
                    // Reached for the locked states and for unrecognised or empty approval values;
                    // it also runs layout logic for the materials again.
                    fillUserInfo(data, name);
                }
            }
        } else if (requestCode == 1) {
            // Reply to an upload with request code 1, the driving licence. The path is stored and
            // the tag set only on success with a non-empty path, so a failed upload leaves the
            // previous path and tag as they were.
            UploaderImageBean jsonObject = (UploaderImageBean) jsonObj;

            if (jsonObject.getCode().equals("10000")) {
                driverLicenseRelPath = jsonObject.getData().getRelativePath();
                if (isNotEmpty(driverLicenseRelPath)) {
                    carCardPhoto.setTag(IMG_TYPE_CAR_CARD);
                }
            }
        } else if (requestCode == 2) {
            UploaderImageBean jsonObject = (UploaderImageBean) jsonObj;

            if (jsonObject.getCode().equals("10000")) {
                // The hand-held photo's path is kept in idCardRelPath and tags userCardPhoto,
                // which the hand-held check in validateAndSubmit reads.
                idCardRelPath = jsonObject.getData().getRelativePath();
                if (isNotEmpty(idCardRelPath)) {
                    userCardPhoto.setTag(IMG_TYPE_TOKEN);
                }
            }
        } else if (requestCode == 3) {
            // The ID-card photo's path is kept in identityCardRelPath and tags userPapersPhoto.
            UploaderImageBean jsonObject = (UploaderImageBean) jsonObj;
            if (TextUtils.equals("10000", jsonObject.getCode())) {
                identityCardRelPath = jsonObject.getData().getRelativePath();
                if (!TextUtils.isEmpty(identityCardRelPath)) {
                    userPapersPhoto.setTag(IMG_TYPE_USER_PAPERS);
                }
            }
        } else if (requestCode == 4) {
            // Codes 4 and 5 fill the two optional material paths that commitIdentityInfo sends.
            UploaderImageBean uploaderImageBean = (UploaderImageBean) jsonObj;
            if (TextUtils.equals("10000", uploaderImageBean.getCode())) {
                certifiedMaterialOneUrl = uploaderImageBean.getData().getRelativePath();
                if (!TextUtils.isEmpty(certifiedMaterialOneUrl)) {
                    carDriverPhoto.setTag(IMG_TYPE_CAR_DRIVER);
                }
            }
        } else if (requestCode == 5) {
            UploaderImageBean uploaderImageBean = (UploaderImageBean) jsonObj;
            if (TextUtils.equals("10000", uploaderImageBean.getCode())) {
                certifiedMaterialTwoUrl = uploaderImageBean.getData().getRelativePath();
                if (!TextUtils.isEmpty(certifiedMaterialTwoUrl)) {
                    businessCardPhoto.setTag(IMG_TYPE_BUSINESS_CARD);
                }
            }

        }
    }

    /**
     * Shows or hides the two optional sections according to the material list. A null list or an
     * empty one hides both, two entries show both in list order, and one entry shows only the
     * section whose id is 1 or 2. A list of three or more entries, or a single entry with another
     * id, leaves visibility unchanged.
     */
    private void updateMaterialVisibility(List<UserInfoTokenBean.DataEntity.AuthMaterialListBean> authMaterialList) {
        if (authMaterialList != null) {
            int count = authMaterialList.size();
            if (count == 0) {
                carDriverLayout.setVisibility(View.GONE);
                businessCardLayout.setVisibility(View.GONE);
                idCardTitleLayout.setVisibility(View.GONE);
                businessTitleLayout.setVisibility(View.GONE);
            } else if (count == 2) {
                // With two entries, list position decides the slot, not the id: entry 0 always
                // fills the vehicle-licence section and entry 1 the business-card section.
                carDriverTipText.setText("上传" + authMaterialList.get(0).getName() + "照片");
                businessDriverTipText.setText("上传" + authMaterialList.get(1).getName() + "照片");
                // Only getIfrequired() == 1 makes a mark VISIBLE; any other value makes it
                // INVISIBLE. validateAndSubmit decides which photos are required from these
                // visibilities.
                if (authMaterialList.get(0).getIfrequired() == 1) {
                    carDriverRequiredMark.setVisibility(View.VISIBLE);
                } else {
                    carDriverRequiredMark.setVisibility(View.INVISIBLE);
                }
                //上传名片
                if (authMaterialList.get(1).getIfrequired() == 1) {
                    businessCardRequiredMark.setVisibility(View.VISIBLE);
                } else {
                    businessCardRequiredMark.setVisibility(View.INVISIBLE);
                }
                carDriverLayout.setVisibility(View.VISIBLE);
                businessCardLayout.setVisibility(View.VISIBLE);
                idCardTitleLayout.setVisibility(View.VISIBLE);
                businessTitleLayout.setVisibility(View.VISIBLE);
                // Resource 0 removes the layouts' background.
                carDriverLayout.setBackgroundResource(0);
                businessCardLayout.setBackgroundResource(0);
            } else if (count == 1) {
                // With one entry, the id picks the section, and the section not chosen is hidden
                // along with its title.
                int id = authMaterialList.get(0).getId();
                int ifrequired = authMaterialList.get(0).getIfrequired();
                if (id == 1) {
                    //上传行驶证照片
                    carDriverTipText.setText("上传" + authMaterialList.get(0).getName() + "照片");
                    carDriverLayout.setVisibility(View.VISIBLE);
                    idCardTitleLayout.setVisibility(View.VISIBLE);
                    carDriverLayout.setBackgroundResource(0);
                    businessCardLayout.setVisibility(View.GONE);
                    businessTitleLayout.setVisibility(View.GONE);
                    if (ifrequired == 1) {
                        carDriverRequiredMark.setVisibility(View.VISIBLE);
                    } else {
                        carDriverRequiredMark.setVisibility(View.INVISIBLE);
                    }
                } else if (id == 2) {
                    //上传名片
                    businessDriverTipText.setText("上传" + authMaterialList.get(0).getName() + "照片");
                    businessCardLayout.setVisibility(View.VISIBLE);
                    businessTitleLayout.setVisibility(View.VISIBLE);
                    businessCardLayout.setBackgroundResource(0);
                    carDriverLayout.setVisibility(View.GONE);
                    idCardTitleLayout.setVisibility(View.GONE);
                    if (ifrequired == 1) {
                        businessCardRequiredMark.setVisibility(View.VISIBLE);
                    } else {
                        businessCardRequiredMark.setVisibility(View.INVISIBLE);
                    }
                }

            }
        } else {
            // A null list hides everything, like an empty one, but leaves the required marks
            // untouched.
            carDriverLayout.setVisibility(View.GONE);
            businessCardLayout.setVisibility(View.GONE);
            idCardTitleLayout.setVisibility(View.GONE);
            businessTitleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 填充用户身份认证信息到界面
     * @param data 用户身份认证数据
     * @param name 用户姓名
     */
    private void fillUserInfo(UserInfoTokenBean.DataEntity data, String name) {
        // 设置驾驶证图片URL
        driverLicenseImgUrl = data.getDriverLicenseImg();

        // 处理用户姓名显示（脱敏处理）
        if (!TextUtils.isEmpty(name)) {
            // Shows the first character followed by one asterisk for each remaining character. For
            // example, a three-character name becomes its first character plus "**", and a
            // one-character name is shown unchanged.
            int length = name.length();
            StringBuilder hiddenName = new StringBuilder();
            hiddenName.append(name.charAt(0)); // 保留第一个字符
            for (int i = 0; i < length - 1; i++) {
                hiddenName.append("*"); // 其他字符替换为*
            }

            // 根据性别设置选择状态
            if ("0".equals(data.getGender())) {
                // The name is shown in every gender branch. Only "1" and "2" mark an icon as
                // selected, and the gender field itself is not changed here, so it stays -1 until
                // the user taps an icon.
                nameEdit.setText(hiddenName.toString());
                UserPrefs.setUserSex("0");
            } else if ("1".equals(data.getGender())) {
                nameEdit.setText(hiddenName.toString());
                maleIcon.setImageResource(R.drawable.icon_selected);
                UserPrefs.setUserSex("1");
            } else if ("2".equals(data.getGender())) {
                nameEdit.setText(hiddenName.toString());
                femaleIcon.setImageResource(R.drawable.icon_selected);
                UserPrefs.setUserSex("2");
            } else {
                nameEdit.setText(hiddenName.toString());
                UserPrefs.setUserSex("0");
            }
        }

        // 处理认证材料列表
        authMaterialList = data.getAuthMaterialList();
        // A null list hides both sections and leaves materialCount at 0, so the zero branch below
        // hides them again.
        int materialCount = 0;
        if (authMaterialList != null) {
            materialCount = authMaterialList.size();
        } else {
            carDriverLayout.setVisibility(View.GONE);
            businessCardLayout.setVisibility(View.GONE);
        }

        // 根据材料数量显示不同的认证材料上传区域
        if (materialCount == 2) {
            // 显示两种认证材料
            carDriverLayout.setVisibility(View.VISIBLE);
            businessCardLayout.setVisibility(View.VISIBLE);
            // 加载第一种材料照片
            carDriverMaterialUrl = authMaterialList.get(0).getImgUrl();
            // The image URL is ApiRequest.baseUrl followed by the stored path, and the launcher
            // icon appears while loading and on error.
            Glide.with(this).load(ApiRequest.baseUrl + carDriverMaterialUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(carDriverPhoto);
            carDriverTipText.setText("上传" + authMaterialList.get(0).getName() + "照片");

            // 加载第二种材料照片
            businessCardMaterialUrl = authMaterialList.get(1).getImgUrl();
            Glide.with(this).load(ApiRequest.baseUrl + businessCardMaterialUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(businessCardPhoto);
            businessDriverTipText.setText("上传" + authMaterialList.get(1).getName() + "照片");
        } else if (materialCount == 1) {
            // 根据材料ID显示不同的认证材料上传区域
            int id = authMaterialList.get(0).getId();
            // As in updateMaterialVisibility, a single entry is placed by its id, 1 for the
            // vehicle-licence section and 2 for the business-card section; any other id changes
            // nothing.
            if (id == 1) {
                // 显示第一种材料照片
                carDriverLayout.setVisibility(View.VISIBLE);
                businessCardLayout.setVisibility(View.GONE);

                carDriverMaterialUrl = authMaterialList.get(0).getImgUrl();
                Glide.with(this).load(ApiRequest.baseUrl + authMaterialList.get(0).getImgUrl()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(carDriverPhoto);
                carDriverTipText.setText("上传" + authMaterialList.get(0).getName() + "照片");
            } else if (id == 2) {
                // 显示第二种材料照片
                carDriverLayout.setVisibility(View.GONE);
                businessCardLayout.setVisibility(View.VISIBLE);

                businessCardMaterialUrl = authMaterialList.get(0).getImgUrl();
                Glide.with(this).load(ApiRequest.baseUrl + businessCardMaterialUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(businessCardPhoto);
                businessDriverTipText.setText("上传" + authMaterialList.get(0).getName() + "照片");
            }

        } else if (materialCount == 0) {
            carDriverLayout.setVisibility(View.GONE);
            businessCardLayout.setVisibility(View.GONE);
        }
        // The three fixed photos are always loaded, whatever the material count, and their hint
        // icons are hidden.
        Glide.with(this).load(ApiRequest.baseUrl + driverLicenseImgUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(carCardPhoto);
        carCardHint.setVisibility(View.GONE);
        Logger.debug("eeee", "链接1=" + driverLicenseImgUrl);
        idCardImgUrl = data.getIdCardImg();

        Logger.debug("eeee", "链接2=" + idCardImgUrl);
        Glide.with(this).load(ApiRequest.baseUrl + idCardImgUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(userCardPhoto);
        userCardHint.setVisibility(View.GONE);
        identityCardImgUrl = data.getIdentityCardUrl();
        Logger.debug("eeee", "链接3=" + identityCardImgUrl);
        Glide.with(this).load(ApiRequest.baseUrl + identityCardImgUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(userPapersPhoto);
        userPapersHint.setVisibility(View.GONE);
        String idCardNo = data.getIdCardNo();

        if (!TextUtils.isEmpty(idCardNo)) {
            int length = idCardNo.length();
            // Masking needs at least six characters, since length - 2 > 3 means length > 5;
            // shorter numbers are shown in full. The first three and last two characters stay
            // visible.
            if ((length - 2) > 3 && length > 4) {
                String subNumber = idCardNo.substring(3, length - 2);
                int length1 = subNumber.length();
                String subNumberReplace = subNumber;
                for (int i = 0; i < length1; i++) {
                    // Each pass turns every copy of the character at position i into "*"; once a
                    // character is "*", later passes leave it unchanged, so the whole middle part
                    // ends up as asterisks.
                    subNumberReplace = subNumberReplace.replace(String.valueOf(subNumberReplace.charAt(i)), "*");
                }
                // The middle part is replaced wherever it occurs in the number. For example,
                // "ABCDEFGH" has the middle part "DEF" and becomes "ABC***GH".
                idCardNo = idCardNo.replace(idCardNo.substring(3, length - 2), subNumberReplace);
            }
            idNumEdit.setText(idCardNo);
        }
    }

    /**
     * Each progress callback starts its own thread, which waits 1.5 seconds before passing on the
     * percentage, so the dialog lags the transfer by that delay.
     */
    @Override
    public void onLoading(final long total, final long current) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The long product is computed before dividing, then cast. For example, current
                // 500 of total 2000 gives 500 * 100 / 2000 = 25.
                final int baifenbi = (int) (current * 100 / total);
                // The thread does not touch views itself; it hands the value to progressHandler,
                // which was created on the main thread with the activity.
                postProgressMessage(baifenbi, progressHandler);
            }
        }.start();
    }

    //传更新进度的handler
    public void postProgressMessage(int progress, Handler progressHandler) {
        // 100 sends the completion message 1515, values from 1 to 99 send progress message 1233,
        // and 0 or anything outside that range sends nothing.
        if (progress == 100) {
            Message msg = Message.obtain();
            msg.obj = progress;
            msg.what = 1515;
            progressHandler.sendMessage(msg);
        } else if (progress > 0) {
            Message msg = Message.obtain();
            msg.obj = progress;
            msg.what = 1233;
            progressHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the main thread; message 1233 moves the dialog's bar, and 1515 closes it and shows
     * the finished slot.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1233: {
                    progressDialog.setProgress((int) msg.obj);
                    break;
                }
                case 1515:
                    // When the upload completes, the dialog is dismissed, and pickedBitmap is
                    // shown in the ImageView for currentImgType, along with the slot's hint views
                    // being hidden. pickedBitmap is then set to null, so a second 1515 message
                    // shows nothing.
                    progressDialog.dismiss();
                    // The bitmap is shown when progress reaches 100, independently of the server
                    // reply, which sets the tag that validation reads through loadNetData.
                    if (currentImgType == IMG_TYPE_CAR_CARD) {
                        if (pickedBitmap != null) {
                            carCardPhoto.setImageBitmap(pickedBitmap);
                            carCardHint.setVisibility(View.GONE);
                            carImgHint.setVisibility(View.GONE);
                            pickedBitmap = null;
                            userHandlePaizhaoHint.setVisibility(View.GONE);
                        }
                    } else if (currentImgType == IMG_TYPE_TOKEN) {
                        if (pickedBitmap != null) {
                            userCardPhoto.setImageBitmap(pickedBitmap);
                            userCardHint.setVisibility(View.GONE);
                            tokenImgHint.setVisibility(View.GONE);
                            pickedBitmap = null;
                            userCarPaizhaoHint.setVisibility(View.GONE);
                        }
                    } else if (currentImgType == IMG_TYPE_USER_PAPERS) {
                        if (pickedBitmap != null) {
                            userPapersPhoto.setImageBitmap(pickedBitmap);
                            userPapersHint.setVisibility(View.GONE);
                            userImgHint.setVisibility(View.GONE);
                            pickedBitmap = null;
                            userInfoPaizhaoHint.setVisibility(View.GONE);
                        }
                    } else if (currentImgType == IMG_TYPE_CAR_DRIVER) {
                        if (pickedBitmap != null) {
                            carDriverPhoto.setImageBitmap(pickedBitmap);
                            carDriverImgHint.setVisibility(View.GONE);
                            pickedBitmap = null;
                            carPaizhaoHint.setVisibility(View.GONE);
                        }
                    } else if (currentImgType == IMG_TYPE_BUSINESS_CARD) {
                        if (pickedBitmap != null) {
                            businessCardPhoto.setImageBitmap(pickedBitmap);
                            businessCardImgHint.setVisibility(View.GONE);
                            pickedBitmap = null;
                            businessPaizhaoHint.setVisibility(View.GONE);
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Recycles the bitmap still held if the screen closes before an upload completes and
     * progressHandler clears it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pickedBitmap != null) {
            pickedBitmap.recycle();
            pickedBitmap = null;
        }
    }
}
