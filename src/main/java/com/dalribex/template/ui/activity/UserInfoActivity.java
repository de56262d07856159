/*
 * Shows the member's profile screen and lets the member replace the avatar. On every resume it
 * checks the stored user ID and either sends the signed user-info request or opens login. The
 * reply in loadNetData fills the labels and writes approval, company, member type and a
 * first-message flag into UserPrefs. Changing the avatar runs through the picker dialog, a
 * camera-permission check, the camera or gallery, onActivityResult, and a file upload whose
 * progress dialog is fed by onLoading through progressHandler. A save-path request follows, then a
 * fresh user-info load. Every network reply arrives in loadNetData and is told apart by its
 * request code.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.permission.helper.PermissionListener;
import com.permission.helper.PermissionManager;
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.adapter.PhotoPickerAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.GetVersionBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.GetVersionModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.SavePhotoModel;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.ImageUriUtils;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.ConfirmDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zalleria.library.util.BitmapUtils;
import com.zalleria.library.util.JsonUtils;
import com.zalleria.library.util.Logger;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import commonlibrary.request.ApiRequest;
import commonlibrary.response.NetDataCallback;
import commonlibrary.util.PhotoFileUtils;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * 个人中心/会员管理
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, NetDataCallback, Response.LoadingListener {

    private ImageView backButton;// 返回
    private TextView titleText;// 标题
    private CircleImageView portraitImage;// 会员头像
    private ImageView vipBadge;// VIP标识
    private TextView nicknameTextTop;// 会员昵称
    private LinearLayout tokenLayout;
    private LinearLayout bondLayout;// 保证金
    private LinearLayout invoiceLayout;// 发票管理
    /**
     * Looked up with the same view ID as portraitImage, so both fields hold one view: its click
     * opens the avatar picker and it receives the loaded avatar bitmap.
     */
    private CircleImageView avatarImage;//会员头像点击
    private TextView invitationCodeText;// 会员邀请码
    private TextView nicknameText;//会员昵称
    TextView authStatusText;
    ImageView vipIcon;// VIP标识
    TextView vipLabel;// VIP标签
    private TextView unpayText;//保证金状态
    /**
     * Set only by a successful user-info reply; null until then.
     */
    private MemberUserInfoBean.DataEntity userData;// 用户信息
    /**
     * Server-side path returned by the upload; it must be non-empty for the save request to be
     * sent and for the save reply to trigger a reload.
     */
    private String relativeImagePath;// 图片相对路径
    /**
     * Recreated by each uploadAvatar call; progressHandler updates or dismisses whichever instance
     * is current.
     */
    private ProgressDialog uploadProgressDialog;// 上传进度

    /**
     * -1 means no user-info reply has arrived yet; the bond row refuses to open until loadNetData
     * replaces it with the server value.
     */
    private int memberType = -1;
    /**
     * Same view ID as unpayText; its text is also read back in loadNetData to decide the
     * first-message flag.
     */
    TextView bondStatusText;// 保证金交纳状态
    /**
     * Decides whether user-info requests show the network dialog. It is set to false before an
     * avatar upload and not set back to true here, so later reloads in this activity run without
     * the dialog.
     */
    private boolean showNetDialog = true;

    /**
     * Request code that routes the version reply in loadNetData, distinct from 123, 1212 and the
     * layout ID used for user info.
     */
    private final int versionRequestCode = 1111;//版本检测

    //======= 照片 权限 =======
    private int pendingPermissionType = -1;

    /**
     * Binds views and loads versions only; user info is requested from onResume, which always
     * follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_user_info);
        setToolBarVisible(View.GONE);
        bindView(null);
        loadVersionInfo();
    }


    /**
     * 获取版本及渠道配置
     */
    private void loadVersionInfo() {
        // The token is computed from the endpoint path and the entries already in the map, so it
        // is put last; the model delivers the reply to loadNetData under versionRequestCode.
        RequestMap requestMap = new RequestMap();
        requestMap.put("clientType", "1");
        requestMap.put("token", SignUtils.generateSign("/version/channelClient", requestMap));
        new GetVersionModel(this, requestMap, versionRequestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the profile is refetched after login and after
        // coming back from any page this screen opened.
        ensureLoggedIn();
    }

    /**
     * 获取用户信息
     *
     * @param requestCode AppResources.LayoutRes.activity_user_info
     */
    private void loadUserInfo(int requestCode) {
        // The requestCode passed in is the layout ID, which loadNetData matches to parse a
        // MemberUserInfoBean; the network dialog is attached only while showNetDialog is true.
        RequestMap requestMap = new RequestMap();
        if (showNetDialog) {
            requestMap.setShowNetDialog(this);
        }
        requestMap.put("id", UserPrefs.getUserIdStr());
        // Signed over the path and the id already in the map, so the id has to be added first.
        requestMap.put("token", SignUtils.generateSign("/customer/findUser", requestMap));
        new MemberManagermentModel(this, requestMap, requestCode);
    }

    @Override
    public void bindView(View view) {
        backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        titleText.setText(getString(AppResources.StringRes.text_user_certification));
        // portraitImage and avatarImage, the two nickname fields, vipBadge and vipIcon, and
        // unpayText and bondStatusText each pair up on a shared view ID, so changing one ID moves
        // both fields of the pair.
        portraitImage = (CircleImageView) findViewById(AppResources.IdRes2.iv_member_management_portrait);
        vipBadge = (ImageView) findViewById(AppResources.IdRes2.iv_vip);
        nicknameTextTop = (TextView) findViewById(AppResources.IdRes2.tv_member_management_nickname);
        tokenLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_userinfo_token);
        authStatusText = (TextView) findViewById(AppResources.IdRes2.tv_no_authentication);
        tokenLayout.setOnClickListener(this);
        bondLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_userinfo_bond);
        unpayText = (TextView) findViewById(AppResources.IdRes2.tv_no_unpay);
        bondLayout.setOnClickListener(this);
        invoiceLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_userinfo_invoice);
        invoiceLayout.setOnClickListener(this);
        avatarImage = (CircleImageView) findViewById(AppResources.IdRes2.iv_member_management_portrait);
        avatarImage.setOnClickListener(this);
        invitationCodeText = (TextView) findViewById(AppResources.IdRes2.tv_member_management_invitationcode);
        nicknameText = (TextView) findViewById(AppResources.IdRes2.tv_member_management_nickname);
        vipIcon = (ImageView) findViewById(AppResources.IdRes2.iv_vip);
        vipLabel = (TextView) findViewById(AppResources.IdRes2.tv_vip);
        bondStatusText = (TextView) findViewById(AppResources.IdRes2.tv_no_unpay);
    }

    /**
     * Created on the main thread, so progress posted by onLoading's worker threads is applied to
     * the dialog there. Code 1233 carries a percentage in obj; code 1515 closes the dialog.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1233:
                    int progress = (int) msg.obj;
                    uploadProgressDialog.setProgress(progress);
                    break;
                case 1515:
                    uploadProgressDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == tokenLayout) {
            gotoActivity(UserInfoTokenActivity.class);
        } else if (v == bondLayout) {
            // memberType stays -1 until the first successful user-info reply, so the bond page
            // cannot open with an unknown type.
            if (memberType == -1) {
                toast("还未获取到保证金状态");
            } else {
                // 交纳保证金
                Intent intent = new Intent(UserInfoActivity.this, BondActivity.class);
                // Sent as a String; for example, memberType 2 becomes "2".
                intent.putExtra("memberType", memberType + "");
                Logger.d("tttt", "保证金" + memberType);
                // If BondActivity is already in the task, the activities above it are closed and
                // it is brought forward instead of a new copy stacking on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (v == invoiceLayout) {
            gotoActivity(InvoiceActivity2.class);
        } else if (v == avatarImage) {
            showAvatarPicker();
        }
    }

    /**
     * Requests camera and both storage permissions together. On grant it opens the source saved in
     * pendingPermissionType, which the picker sets before this runs, so an asynchronous grant
     * still acts on the tapped choice.
     */
    private void requestPhotoPermissions() {
        PermissionManager.getInstance()
                .requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionListener() {
                            @Override
                            public void onGranted() {
                                openPhotoSource(pendingPermissionType);
                            }

                            @Override
                            public void onDenied(String deniedPermission) {
                                toast("拒绝权限可能导致部分功能无法使用");
                            }
                        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to PermissionManager so the listener registered in
        // requestPhotoPermissions gets onGranted or onDenied.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void loadNetData(Object response, int requestCode) {
        // Hides any shared progress dialog before branching, whatever the request code.
        dismissDialog();
        // User-info reply: only code "10000" is handled; any other code leaves the screen and
        // prefs as they were.
        if (requestCode == AppResources.LayoutRes.activity_user_info) {
            MemberUserInfoBean userBean = (MemberUserInfoBean) response;
            if (userBean.getCode().equals("10000")) {
                userData = userBean.getData();
                String imgpath = userData.getImgpath();
                String invitationcode = userData.getInvitationcode();
                String mobile = userData.getMobile();
                String identityApprove = userData.getIdentityapprove();
                // Replaces the -1 sentinel, which unlocks the bond row in onClick.
                memberType = userData.getMemberType();
                String isCompany = userData.getIsCompany() + "";
                String identityapprove = userData.getIdentityapprove();
                UserPrefs.setBondAccount(userData.getAccount());
                // This first pass on the approval value sets the VIP icon and label; a value
                // outside "0" to "3" leaves both as they were.
                if ("0".equals(identityapprove)) {//未认证
                    vipIcon.setVisibility(View.GONE);
                    vipLabel.setVisibility(View.VISIBLE);
                    vipLabel.setText("未认证");
                    UserPrefs.setIsShowFirstMsg("0");
                } else if ("1".equals(identityapprove)) {//是否是企业会员
                    // isCompany was turned into text with + "", so a value of 1 reads as "1" here.
                    if (isCompany.equals("1")) {
                        vipIcon.setVisibility(View.GONE);
                        vipLabel.setVisibility(View.VISIBLE);
                        vipLabel.setText("企业会员");
                        UserPrefs.setIsShowFirstMsg("1");
                    } else {
                        vipIcon.setVisibility(View.VISIBLE);
                        vipLabel.setVisibility(View.VISIBLE);
                        vipLabel.setText("会员");
                    }

                    // The bond label is rewritten further down, so this check sees the text left
                    // by the previous load, or the layout's initial text on the first load.
                    if (bondStatusText.getText().toString().equals("已交纳")) {
                        UserPrefs.setIsShowFirstMsg("1");
                    } else {
                        UserPrefs.setIsShowFirstMsg("0");
                    }
                } else if ("2".equals(identityapprove)) {//认证驳回
                    vipIcon.setVisibility(View.VISIBLE);
                    vipLabel.setVisibility(View.VISIBLE);
                    vipLabel.setText("认证驳回");
                    UserPrefs.setIsShowFirstMsg("0");
                } else if ("3".equals(identityapprove)) {//认证中
                    vipIcon.setVisibility(View.VISIBLE);
                    vipLabel.setVisibility(View.VISIBLE);
                    vipLabel.setText("认证中");
                    UserPrefs.setIsShowFirstMsg("0");
                }

                UserPrefs.setIsCompany(isCompany);
                UserPrefs.setIdentityApprove(identityapprove);
                UserPrefs.setMemberType(memberType);
                // Loads the avatar as a 200x200 center-cropped bitmap from the base URL plus
                // imgpath; the same drawable is shown while loading and on error.
                Glide.with(getApplicationContext())
                        .load(ApiRequest.baseUrl + imgpath)
                        .asBitmap()
                        .override(200, 200)
                        .placeholder(AppResources.DrawableRes.icon_gray_car_ufo)
                        .error(AppResources.DrawableRes.icon_gray_car_ufo)
                        .centerCrop()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // On failure, the stored avatar URL becomes the bare base URL,
                                // without imgpath.
                                MyApplication.instance2.imageBaseUrl = ApiRequest.baseUrl;
                                UserPrefs.setUserPicUrl(ApiRequest.baseUrl);
                                // Returning false lets Glide continue its normal failure handling,
                                // so the error drawable still appears.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // On success, the full URL is stored both in the application
                                // object and in UserPrefs.
                                MyApplication.instance2.imageBaseUrl = ApiRequest.baseUrl + imgpath;
                                UserPrefs.setUserPicUrl(ApiRequest.baseUrl + imgpath);
                                // Returning false lets the bitmap still reach the SimpleTarget
                                // below.
                                return false;
                            }
                        })
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                avatarImage.setImageBitmap(resource);
                            }
                        });
                Logger.d("eeee", "头像路径" + imgpath);
                // An empty code leaves the invitation label as it was.
                if (!TextUtils.isEmpty(invitationcode)) {
                    invitationCodeText.setText("邀请码：" + invitationcode);
                }
                if (isNotEmpty(mobile)) {
                    // Masks the middle digits; for example, 13812345678 becomes 138****5678. The
                    // value needs at least 11 characters. When the reply has no mobile, the number
                    // stored in UserPrefs is used instead.
                    String nickname = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                    nicknameText.setText(nickname);
                } else {
                    String phoneNum = UserPrefs.getUserMobile();
                    if (isNotEmpty(phoneNum)) {
                        String nickname = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11);
                        nicknameText.setText(nickname);
                    }
                }

                // Second pass on the same approval value, setting the auth text and the
                // application-wide isForeground flag. An empty value leaves both untouched, and
                // any value other than "0", "1" or "2" is shown as 认证中.
                if (isNotEmpty(identityApprove)) {
                    UserPrefs.setIdentityApprove(identityApprove);
                    tokenLayout.setClickable(true);
                    if (identityApprove.equals("0")) {
                        authStatusText.setText("未认证");
                        MyApplication.instance2.isForeground = false;
                        UserPrefs.setIsShowFirstMsg("0");
                    } else if (identityApprove.equals("1")) {
                        authStatusText.setText("已认证");
                        MyApplication.instance2.isForeground = true;
                        if (bondStatusText.getText().toString().equals("已交纳")) {
                            UserPrefs.setIsShowFirstMsg("1");
                        } else {
                            UserPrefs.setIsShowFirstMsg("0");
                        }
                    } else if (identityApprove.equals("2")) {
                        authStatusText.setText("未通过（请重新认证）");
                        MyApplication.instance2.isForeground = false;
                        UserPrefs.setIsShowFirstMsg("0");
                    } else {
                        authStatusText.setText("认证中");
                        MyApplication.instance2.isForeground = true;
                        UserPrefs.setIsShowFirstMsg("0");
                    }
                    Logger.d("eeee", "++==" + identityApprove);
                }
                // This is the last write of the first-message flag in this reply, so it decides
                // the stored value. The flag is "1" only when memberType is non-zero and the auth
                // label reads 已认证. For example, memberType 1 with approval "1" gives "1", while
                // memberType 0 always gives "0".
                if (memberType == 0) {
                    bondStatusText.setText(AppResources.StringRes.text_unpay);
                    UserPrefs.setIsShowFirstMsg("0");
                } else {
                    bondStatusText.setText(AppResources.StringRes.text_unpay_aready);
                    if (authStatusText.getText().toString().equals("已认证")) {
                        UserPrefs.setIsShowFirstMsg("1");
                    } else {
                        UserPrefs.setIsShowFirstMsg("0");
                    }
                }
            }
        } else if (requestCode == 1212) {
            // Upload reply: on success, the returned relative path is saved to the profile with a
            // second signed request whose reply comes back under code 123.
            UploaderImageBean bean = (UploaderImageBean) response;
            if (bean.getCode().equals("10000")) {
                // This dialog is closed by dismissDialog at the top of the next loadNetData call.
                showDialog(this, true, "保存头像...");
                relativeImagePath = bean.getData().getRelativePath();
                if (isNotEmpty(relativeImagePath)) {
                    RequestMap requestMap = new RequestMap();
                    requestMap.put("id", UserPrefs.getUserIdStr());
                    requestMap.put("Imgpath", relativeImagePath);
                    requestMap.put("token", SignUtils.generateSign("/customer/saveHeadImg", requestMap));
                    new SavePhotoModel(this, requestMap, 123);
                }
            } else {
                toast("上传图片失败，请重新尝试");
            }
        } else if (requestCode == 123) {
            // Save reply: reloads the profile through ensureLoggedIn so the new avatar appears.
            // showNetDialog is already false at this point, so the reload shows no network dialog.
            StatusBean bean = (StatusBean) response;
            if (bean.getCode().equals("10000") && isNotEmpty(relativeImagePath)) {
                ensureLoggedIn();
            }
        } else if (requestCode == versionRequestCode) {
            // Version reply: on success, the configuration values and the whole bean as JSON are
            // kept in UserPrefs; failure codes are ignored.
            GetVersionBean getVersionBean = (GetVersionBean) response;
            if ("10000".equals(getVersionBean.getCode())) {
                // 成功
                UserPrefs.setHotLine(getVersionBean.getData().getCustomerHotline());
                UserPrefs.setCancelOrderCount(getVersionBean.getData().getCancelOrderCount());
                //保存
                UserPrefs.setChannelClient(JsonUtils.toJson(getVersionBean));
                UserPrefs.setApprovePassDeposit(getVersionBean.getData().getIfApprovePassDeposit());
                UserPrefs.setDepositText(getVersionBean.getData().getDepositText());
                UserPrefs.setAnthenday(getVersionBean.getData().getAuthenDay());
                Logger.d("eeee", "保存数据成功");
            }
        }
    }

    private void ensureLoggedIn() {
        // A stored user ID of "-1" marks a logged-out user.
        if (!UserPrefs.getUserId().equals("-1")) {// 如果用户登录
            // 获取用户信息
            loadUserInfo(AppResources.LayoutRes.activity_user_info);
        } else {
            // 先登录,登录成功返回个人中心首页
            gotoActivity(LoginActivity.class);
        }
    }

    //权限处理
    private void checkCameraPermission(int permissionType) {
        // Only CAMERA is checked, for both the camera and the gallery choice. If it is granted,
        // the chosen source opens at once; otherwise an explanation dialog comes first.
        boolean hasPermission = PermissionManager.hasPermission(this, Manifest.permission.CAMERA);
        Logger.log("perm", "hasPermission====>" + hasPermission);
        if (hasPermission) {
            openPhotoSource(permissionType);
        } else {
            // Opens the system request from onCancel, which fires on the right "继续" side; onConfirm
            // ("关闭") does nothing.
            ConfirmDialog.getInstance().setTitle("权限申请").setContent("为了正常使用拍照服务，图片上传、图片识别服务，请允许使用摄像头权限、文件读写权限。你可以通过系统设置进行权限的管理")
                    .setRightText("继续").setLeftText("关闭").setListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {
                    requestPhotoPermissions();
                }
            }).show(this);
        }
    }

    //根据不同的权限类型打开相应的操作
    private void openPhotoSource(int permissionType) {

        // 0 opens the camera; 1 and any other value open the gallery.
        if (permissionType == 0) {//拍照
            ImagePicker.takePhoto(this);
        } else {                //其他两种就是打开相册
            ImagePicker.pickFromGallery(this);
        }
    }

    //权限处理结束

    private void showAvatarPicker() {
        // Positions 0 and 1 record the choice in pendingPermissionType before the permission
        // check, because the asynchronous grant callback reads it later. Position 2 only closes
        // the dialog.
        DialogPlus.newDialog(this)
                .setAdapter(new PhotoPickerAdapter(this))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        switch (position) {
                            case 0: {
                                pendingPermissionType = 0;
                                dialog.dismiss();
                                checkCameraPermission(0);
                                break;
                            }
                            case 1: {
                                pendingPermissionType = 1;
                                dialog.dismiss();
                                checkCameraPermission(1);
                                break;
                            }
                            case 2: {
                                pendingPermissionType = 2;
                                dialog.dismiss();
                                break;
                            }
                        }
                    }
                })
                .setExpanded(false)
                .create()
                .show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {//相册
                // Its return value is discarded; the URI used below comes from ImageUriUtils. It
                // still runs first, and it throws if the intent has no data.
                resolveImageUri(data);
                // ImageUriUtils supplies the URI that is actually queried; a null URI ends the
                // gallery branch with no message.
                Uri uri = ImageUriUtils.resolveImageUri(data, this);
                if (uri != null) {
                    Integer.valueOf(Build.VERSION.SDK).intValue();
                    // Asks MediaStore for the file path in the DATA column. A null cursor, no
                    // rows, or no such column shows an error toast and stops.
                    Cursor cursor = managedQuery(uri,
                            new String[]{MediaStore.Images.Media.DATA},
                            null,
                            null,
                            null);
                    if (cursor == null || !cursor.moveToFirst()
                            || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                        toast("获取照片失败，请重新尝试");
                        return;
                    }
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String uriString = cursor.getString(column_index);
                    if (isNotEmpty(uriString)) {
                        // Decodes a sampled bitmap from the path, then turns it by the angle
                        // readPictureDegree reports for the same file; an angle of 0 skips the
                        // rotation.
                        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(uriString);
                        int degree = BitmapUtils.readPictureDegree(uriString);
                        if (degree != 0) {
                            bitmap = BitmapUtils.rotateBitmap(bitmap, degree);
                        }
                        if (bitmap == null) {
                            toast("获取照片失败，请重新尝试");
                            return;
                        }
                        // The upload sends this temporary file rather than the bitmap, so the
                        // bitmap is recycled once uploadAvatar has started. showNetDialog is
                        // cleared first, so the reload after saving runs without the network
                        // dialog.
                        File file = BitmapUtils.saveTempBitmap(bitmap);
                        if (file != null && file.exists()) {
                            showNetDialog = false;
                            uploadAvatar(file);
                        }
                        bitmap.recycle();
                    } else {
                        toast("获取照片失败，请重新尝试");
                    }
                }
            } else if (requestCode == 2) {//拍照
                // Camera result: the photo is read from the path PhotoFileUtils holds, not from
                // the intent.
                String uriString = PhotoFileUtils.getPhotoPath();
                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(uriString);
                int degree = BitmapUtils.readPictureDegree(uriString);
                if (bitmap != null) {
                    if (degree != 0) {
                        bitmap = BitmapUtils.rotateBitmap(bitmap, degree);
                    }
                    File file = BitmapUtils.saveTempBitmap(bitmap);
                    if (file != null && file.exists()) {
                        showNetDialog = false;
                        uploadAvatar(file);
                    } else {
                        toast("获取照片失败，请重新尝试");
                    }
                    bitmap.recycle();
                } else {
                    toast("获取照片失败，请重新尝试");
                }
            }
        }
    }

    /**
     * For file URIs whose MIME type is absent or an image, looks up the MediaStore row with the
     * same decoded path and returns a content URI built from its _ID. Otherwise, or when no row
     * matches, the original URI is returned.
     */
    public Uri resolveImageUri(Intent intent) {
        // 从data中获取内容Uri
        Uri uri = intent.getData();
        // 从intent中获取MIME数据类型
        String mimeType = intent.getType();
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)
                && (mimeType == null || mimeType.contains("image/"))) {
            // 从Uri中获取图片路径
            String imagePath = uri.getEncodedPath();
            if (imagePath != null) {
                imagePath = Uri.decode(imagePath);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                // 根据图片路径查询
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=?")
                        .append(")");
                // 获取Cursor
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(),
                        new String[]{imagePath},
                        null
                );
                // 0 means no match was found; if several rows share the path, the loop keeps the
                // last row's ID, which is then appended to the media content path.
                int index = 0;
                int dataIdx = 0;
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    // 获取图片Id
                    index = cur.getInt(dataIdx);

                    cur.moveToNext();
                }
                cur.close();
                if (index != 0) {
                    // 根据获取的图片Id构建图片的内容Uri
                    Uri path = Uri.parse("content://media/external/images/media/" + index);
                    if (path != null) {
                        uri = path;
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Opens a cancelable 0 to 100 horizontal progress dialog, then sends the file in the
     * "Filedata" field with AES off. This activity is the loading listener, and the reply reaches
     * loadNetData as code 1212.
     */
    private void uploadAvatar(File file) {
        uploadProgressDialog = new ProgressDialog(this);
        uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadProgressDialog.setMessage("正在上传图片...");
        uploadProgressDialog.setProgress(0);
        uploadProgressDialog.setMax(100);
        uploadProgressDialog.setCancelable(true);
        uploadProgressDialog.show();
        UpLoaderParam upLoaderParam = new UpLoaderParam();
        upLoaderParam.setLoadingListener(this);
        upLoaderParam.setIsAes(false);
        upLoaderParam.put("Filedata", file);
        new UploadImageModel(this, upLoaderParam, 1212);

    }


    @Override
    public void onLoading(final long count, final long current) {
        // Each progress callback starts its own thread, which waits one second and then posts a
        // percentage. For example, 512 of 2048 gives 512*100/2048 = 25. The multiply runs on longs
        // before the cast, so large byte counts do not overflow int.
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                int progress = (int) (current * 100 / count);
                sendUploadProgress(progress, progressHandler);
            }
        }.start();
    }

    public void sendUploadProgress(int progress, Handler progressHandler) {
        // 100 closes the dialog through code 1515, 1 to 99 update it through 1233, and 0 or below
        // posts nothing.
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
}
