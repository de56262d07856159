/*
 * Lets the user photograph two sides of a car for an order, uploads each photo, and then submits
 * both returned server paths together with the order id. Taking a photo runs from a card click
 * through a camera-permission check to ImagePicker. onActivityResult then decodes the file, shows
 * it, caches it in a disk cache and starts its upload, while a timed progress bar stands in for
 * real upload progress. loadNetData and onErrorCallBack receive results keyed by request type and
 * update the shared path fields, the bars and the card click listeners. Once both uploads hold a
 * server path and the commit flag is set, a final request sends them; on success the cached photos
 * are removed and the screen closes with RESULT_OK.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.model.UserCarPhotoModel;
import com.dalribex.template.utils.ImageCache;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.ConfirmDialog;
import com.dalribex.template.widget.TextProgressBar;
import com.zalleria.library.LibraryResources;
import com.zalleria.library.util.BitmapUtils;
import com.zalleria.library.util.Logger;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.dialog.LoadingDialog;
import com.permission.helper.PermissionManager;
import com.permission.helper.PermissionListener;

import commonlibrary.request.NetRequestListener;
import commonlibrary.response.NetDataCallback;
import commonlibrary.util.PhotoFileUtils;
import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;

/**
 * 取车照片
 */
public class FindCarPhotoActivity extends BaseActivity implements View.OnClickListener, NetRequestListener, NetDataCallback, Response.LoadingListener {

    private static final String logTag = "FindCarPhotoActivity";
    private TextView tv_title_top, tv_comit;
    private ImageView iv_back, iv_card_zhengmian, iv_card_fanmian;
    private TextView bg_zhengmian, bg_fanmian;
    /**
     * Progress bars over the front and back cards. onClick reads a value strictly between 0 and
     * 100 as an upload still running, and 100 as finished.
     */
    private TextProgressBar tpZm,tpFm;
    /**
     * Order id from the launching Intent's "orderId" extra, or null if the extra is absent. It is
     * sent unchanged in the final submit.
     */
    private String orderId;
    /**
     * Drive the simulated progress of each bar. Each timer is cancelled and replaced when an
     * upload restarts or a result arrives, and in onDestroy.
     */
    private CountDownTimer mCountTimerZm;
    private CountDownTimer mCountTimerFm;

    /**
     * Distinct ids for the two sides. They serve as pendingRequestCode, as the upload request type
     * that loadNetData and onErrorCallBack switch on, as view tags and as queue tags cancelled
     * from the loading dialog.
     */
    private int TYPE_ZHENGMIAN = 5000000;
    private int TYPE_FANMIAN = 6000000;
    /**
     * Temp file names handed to ImagePicker.takePhoto and resolved to full paths by
     * PhotoFileUtils.getPhotoPath. Each side always reuses its one fixed name.
     */
    private String zhengPath = "temp2.jpg";
    private String fanPath = "temp3.jpg";

    /**
     * Decoded photos currently shown. onCreate fills them from the disk cache, onActivityResult
     * replaces them and onDestroy recycles them.
     */
    private Bitmap bitmapZhengmian = null;
    private Bitmap bitmapFanmian = null;

    /**
     * One dialog slot shared by showMessageDialog and showUploadFailedDialog, so while either is
     * showing, a call to the other returns without showing anything.
     */
    private CommonDialog dialog;
    /**
     * Opened in onCreate and closed in onDestroy. The entries "zhengmian" and "fanmian" keep the
     * last photos across launches until a successful submit removes them.
     */
    private com.jakewharton.disklrucache.DiskLruCache mDiskCache;

    /**
     * Length in ms of one simulated progress run, ticking every costTimeTick ms. At 100 ms per
     * tick that is about 270 updates before onFinish forces 100.
     */
    private long costTimeAll = 27003L;
    private long costTimeTick = 100;
    /**
     * Full local paths of the photo files. Both must be non-empty before commit is accepted, and
     * resetPhoto nulls the one for its side.
     */
    private String zhengLocPath;
    private String fanLocPath;

    /**
     * Relative server paths returned by successful uploads. When both are non-empty, submitPhotos
     * skips uploading and sends the final request directly.
     */
    private String takeImgl;
    private String takeImg2;
    private String cacheDir = "findcarphoto";
    /**
     * Set when commit starts a submit, and cleared on any failure, a cancelled loading dialog or a
     * new photo. It blocks a second commit and gates the automatic final submit after the uploads
     * finish.
     */
    private boolean isUpload;
    /**
     * Created with the activity and used for the delayed dialog dismissals and delayed submits,
     * all of which are dropped in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_findcar_photo);

        // The cache must be open before the two reads below; a null result leaves that card with
        // its placeholder.
        mDiskCache = ImageCache.openDiskCache(this,cacheDir);

        bitmapZhengmian = ImageCache.getBitmap(mDiskCache,"zhengmian");
        bitmapFanmian = ImageCache.getBitmap(mDiskCache,"fanmian");
        orderId = getIntent().getStringExtra("orderId");

        setToolBarVisible(View.GONE);
        // Views must be bound before refreshPhotoViews, which writes into them.
        bindView(null);
        refreshPhotoViews();
    }


    /**
     * 刷新照片ViewS
     */
    private void refreshPhotoViews() {

        Logger.d("TAG", "zhengBitmap=" + bitmapZhengmian);
        // A photo restored from the cache is written back to its temp file so that the local path
        // points at a real file for a later upload; if writing fails, the side is reset instead of
        // shown. The server paths stay null, so submitPhotos uploads restored photos again on
        // commit.
        if (bitmapZhengmian != null) {
            //恢复上次的临时图片
            zhengLocPath = PhotoFileUtils.getPhotoPath(zhengPath);
            if (!BitmapUtils.saveBitmap(zhengPath, bitmapZhengmian)) {
                resetPhoto(TYPE_ZHENGMIAN);
            } else {
                iv_card_zhengmian.setImageBitmap(bitmapZhengmian);
                bg_zhengmian.setVisibility(View.GONE);
            }
        } else {
            iv_card_zhengmian.setImageResource(AppResources.DrawableRes.car1);
            bg_zhengmian.setVisibility(View.VISIBLE);
        }

        // The back side repeats the same restore using the fan fields.
        if (bitmapFanmian != null) {
            iv_card_fanmian.setImageBitmap(bitmapFanmian);
            bg_fanmian.setVisibility(View.GONE);
            fanLocPath = PhotoFileUtils.getPhotoPath(fanPath);
            if (!BitmapUtils.saveBitmap(fanPath, bitmapFanmian)) {
                resetPhoto(TYPE_FANMIAN);
            } else {
                iv_card_fanmian.setImageBitmap(bitmapFanmian);
                bg_fanmian.setVisibility(View.GONE);
            }
        } else {
            iv_card_fanmian.setImageResource(AppResources.DrawableRes.car2);
            bg_fanmian.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindView(View view) {
        // Looks up every view this screen uses and makes this activity the click handler for back,
        // commit and the two cards; the view argument is not used.
        iv_back = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        iv_back.setOnClickListener(this);
        tv_title_top = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        tv_comit = (TextView) findViewById(AppResources.IdRes2.tv_comit);
        tv_title_top.setText(getString(AppResources.StringRes.title_find_carphoto));
        tv_comit.setOnClickListener(this);
        iv_card_zhengmian = (ImageView) findViewById(AppResources.IdRes2.iv_car_card_zhengmian);
        iv_card_zhengmian.setOnClickListener(this);
        bg_zhengmian = (TextView) findViewById(AppResources.IdRes2.tv_bg_drive_paizhao_zhengmian);
        iv_card_fanmian = (ImageView) findViewById(AppResources.IdRes2.iv_car_card_fanmian);
        iv_card_fanmian.setOnClickListener(this);
        bg_fanmian = (TextView) findViewById(AppResources.IdRes2.tv_bg_drive_paizhao_fanmian);
        tpZm = (TextProgressBar) findViewById(AppResources.IdRes2.tp_zm);
        tpFm = (TextProgressBar) findViewById(AppResources.IdRes2.tp_fm);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        } else if (v == iv_card_zhengmian) {
            // pendingSide records the side before choosePhoto, because the permission callback
            // reads it later to know which side to shoot.
            pendingSide = 0;
            choosePhoto(0);
        } else if (v == iv_card_fanmian) {
            pendingSide = 1;
            choosePhoto(1);
        } else if (v == tv_comit) {
            // Both local photo paths are required. The hint dialog closes itself after 2000 ms
            // through the handler.
            if (TextUtils.isEmpty(zhengLocPath) || TextUtils.isEmpty(fanLocPath)) {
                showMessageDialog("请拍摄车辆照片");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                },2000);
            } else {//正反面照片都有
                // && binds tighter than ||, so either bar sitting strictly between 0 and 100
                // counts as an upload in progress. For example, front at 100 and back at 42 shows
                // the wait message.
                if (tpZm != null && tpZm.getProgress() > 0 && tpZm.getProgress() < 100 ||
                        tpFm != null && tpFm.getProgress() > 0 && tpFm.getProgress() < 100) {
                    showMessageDialog("照片上传中,请稍候");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog!=null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    },2000);
                } else {
                    // isUpload is set before submitPhotos so that the upload callbacks know to
                    // chain into the final submit, and so that further commit clicks are ignored
                    // meanwhile.
                    if (!isUpload) {
                        isUpload = true;
                        submitPhotos();
                    }
                }
            }

        }
    }

    /**
     * 拍摄正面照片
     */
    private void takeZhengMianPhoto() {
        // A new photo clears the commit flag, so the upload it starts will not auto-submit.
        // pendingRequestCode tells onActivityResult which side the result belongs to.
        isUpload = false;
        pendingRequestCode = TYPE_ZHENGMIAN;
        ImagePicker.takePhoto(this, zhengPath);
    }

    /**
     * 拍摄反面照片
     */
    private void takeFanMianPhoto() {
        isUpload = false;
        pendingRequestCode = TYPE_FANMIAN;
        ImagePicker.takePhoto(this, fanPath);
    }

    /**
     * Shoots at once when the camera permission is already held; otherwise it shows an explanation
     * dialog that leads to requestCameraPermissions.
     */
    private void choosePhoto(final int type) {
        boolean hasCamera = PermissionManager.hasPermission(this, Manifest.permission.CAMERA);
        Logger.log("zzy", "hasPermission====>" + hasCamera);
        if (hasCamera) {
            takePhoto(type);
        } else {
            ConfirmDialog.getInstance().setTitle("权限申请")
                    .setContent("为了正常使用拍照服务，图片上传、图片识别服务，请允许使用摄像头权限、文件读写权限。你可以通过系统设置进行权限的管理")
                    .setRightText("继续").setLeftText("关闭").setListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onCancel() {
                    // The right "继续" button maps to onCancel here, so permissions are requested
                    // from that callback and onConfirm does nothing.
                    requestCameraPermissions();
                }

                @Override
                public void onConfirm() {

                }
            }).show(this);
        }
    }
    /**
     * -1 until a card is clicked. 0 means front, and takePhoto treats any other value as back.
     */
    private int pendingSide = -1;
    /**
     * type 0 selects the front and everything else the back, so the initial -1 would shoot the
     * back side.
     */
    private void takePhoto(int type) {
        if (type == 0) {
            //拍摄正面
            takeZhengMianPhoto();
        } else {
            //拍摄反面照片
            takeFanMianPhoto();
        }
    }

    private void requestCameraPermissions() {
        // Requests camera plus external storage read and write together. On grant it resumes with
        // the side saved in pendingSide; on denial it only shows a toast.
        PermissionManager.getInstance().requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, new PermissionListener() {
            @Override
            public void onGranted() {
                takePhoto(pendingSide);
            }

            @Override
            public void onDenied(String s) {
                toast("拒绝权限可能导致部分功能无法使用");
            }
        });
    }

    /**
     * Forwards the runtime permission result to PermissionManager, which dispatches it to the
     * listener registered in requestCameraPermissions. requestCode is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //android 6.0以上动态授权的回调
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * Side now being shot, as TYPE_ZHENGMIAN or TYPE_FANMIAN. The initial 0 matches neither, so a
     * result arriving before any shot only resets the commit text.
     */
    private int pendingRequestCode = 0;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK or a result code of 200, and only for requestCode 0x02, is handled. Any
        // other result, such as a cancelled camera, leaves the current photos untouched.
        if(resultCode == RESULT_OK
                || resultCode == 200) {
            if(requestCode == 0x02) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // The side is cleared first, so a failed decode or save below leaves the
                // placeholder rather than the previous photo. This also nulls the server path and
                // forces a fresh upload.
                resetPhoto(pendingRequestCode);
                if(pendingRequestCode == TYPE_ZHENGMIAN) {
                    zhengLocPath = PhotoFileUtils.getPhotoPath(zhengPath);
                    // Reads the file that ImagePicker was given under zhengPath; a null result
                    // means there is no usable image.
                    bitmapZhengmian = BitmapUtils.decodeSampledBitmap(zhengLocPath);

                    if (bitmapZhengmian == null) {
                        toast("获取照片失败，请重新尝试");
                        resetPhoto(pendingRequestCode);
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 19) {
                        Logger.log(logTag, "bitmapZhengmian. " + bitmapZhengmian.getWidth() + ", " + bitmapZhengmian.getHeight() + ", " + bitmapZhengmian.getAllocationByteCount());
                    }

                    // Writing the decoded bitmap back to zhengPath keeps the file that uploadImage
                    // sends in step with the bitmap that is shown and cached.
                    if(!BitmapUtils.saveBitmap(zhengPath, bitmapZhengmian)) {
                        toast("获取照片失败，请重新尝试");
                        resetPhoto(pendingRequestCode);
                        return;
                    }

                    iv_card_zhengmian.setTag(TYPE_ZHENGMIAN);
                    bg_zhengmian.setVisibility(View.GONE);
                    iv_card_zhengmian.setImageBitmap(bitmapZhengmian);

                    // Runs asynchronously so the photo survives the activity being closed and
                    // reopened before submit.
                    ImageCache.saveBitmapAsync(mDiskCache, bitmapZhengmian,"zhengmian");

                    tpZm.setVisibility(View.VISIBLE);
                    takeImgl = null;

                    if(bg_zhengmian.getVisibility() == View.GONE && bg_fanmian.getVisibility() == View.GONE) {
                        tv_comit.setText(getResources().getString(AppResources.StringRes.commit_photo_opendoor));
                    }

                    // Without a network the photo stays shown but no upload starts. Because
                    // takeImgl is still null, submitPhotos uploads it later.
                    if(!isNetworkAvailable(getApplicationContext())) {
                        toast(AppResources.StringRes.comm_net_unavailable);
                        return;
                    }
                    uploadImage(TYPE_ZHENGMIAN, zhengLocPath);
                } else if(pendingRequestCode == TYPE_FANMIAN) {
                    // The back side follows the same order as the front: reset, decode, save,
                    // show, cache, then upload.
                    fanLocPath = PhotoFileUtils.getPhotoPath(fanPath);
                    bitmapFanmian = BitmapUtils.decodeSampledBitmap(fanLocPath);
                    if (bitmapFanmian == null) {
                        toast("获取照片失败，请重新尝试");
                        resetPhoto(pendingRequestCode);
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 19) {
                        Logger.log(logTag, "bitmapFanmian. " + bitmapFanmian.getWidth() + ", " + bitmapFanmian.getHeight() + ", " + bitmapFanmian.getAllocationByteCount());
                    }
                    if(!BitmapUtils.saveBitmap(fanPath, bitmapFanmian)) {
                        toast("获取照片失败，请重新尝试");
                        resetPhoto(pendingRequestCode);
                        return;
                    }

                    iv_card_fanmian.setTag(TYPE_FANMIAN);
                    bg_fanmian.setVisibility(View.GONE);
                    iv_card_fanmian.setImageBitmap(bitmapFanmian);

                    ImageCache.saveBitmapAsync(mDiskCache, bitmapFanmian,"fanmian");
                    tpFm.setVisibility(View.VISIBLE);
                    takeImg2 = null;

                    if(bg_zhengmian.getVisibility() == View.GONE && bg_fanmian.getVisibility() == View.GONE) {
                        tv_comit.setText(getResources().getString(AppResources.StringRes.commit_photo_opendoor));
                    }

                    if(!isNetworkAvailable(getApplicationContext())) {
                        toast(AppResources.StringRes.comm_net_unavailable);
                        return;
                    }
                    uploadImage(TYPE_FANMIAN, fanLocPath);
                }
            }
        }
    }

    /**
     * Returns one side to its empty state: it drops the bitmap and both paths, hides and zeroes
     * the bar, restores the placeholder and re-enables clicks on the card. For any other type it
     * only resets the commit text.
     */
    private void resetPhoto(int type) {
        if (type == TYPE_ZHENGMIAN) {
            if (bitmapZhengmian != null) {
                bitmapZhengmian = null;
            }
            zhengLocPath = null;
            takeImgl = null;
            tpZm.setVisibility(View.GONE);
            tpZm.setProgress(0);
            iv_card_zhengmian.setImageDrawable(this.getResources().getDrawable(AppResources.DrawableRes.car1));
            bg_zhengmian.setVisibility(View.VISIBLE);
            iv_card_zhengmian.setOnClickListener(this);
        } else if (type == TYPE_FANMIAN) {
            if (bitmapFanmian != null) {
                bitmapFanmian = null;
            }
            fanLocPath = null;
            takeImg2 = null;
            tpFm.setVisibility(View.GONE);
            tpFm.setProgress(0);
            iv_card_fanmian.setImageDrawable(this.getResources().getDrawable(AppResources.DrawableRes.car2));
            bg_fanmian.setVisibility(View.VISIBLE);
            iv_card_fanmian.setOnClickListener(this);
        }
        tv_comit.setText(getResources().getString(AppResources.StringRes.commit_photo_opendoor));
    }

    /**
     * An empty path or a missing file resets that side instead of uploading. Otherwise the card's
     * click listener is removed until a result callback restores it, the side's simulated progress
     * starts, and the file is posted as "Filedata" through UploadImageModel. The type passed here
     * is the request type that loadNetData and onErrorCallBack switch on.
     */
    private void uploadImage(int type, String filePath) {
        if(TextUtils.isEmpty(filePath)) {
            resetPhoto(type);
            return;
        }

        File file = new File(filePath);
        if(file == null || !file.exists()) {
            resetPhoto(type);
            return;
        } else{
            UpLoaderParam param = new UpLoaderParam();
            if(type == TYPE_ZHENGMIAN) {
                tpZm.setProgress(0);
                tpZm.setMax(100);
                iv_card_zhengmian.setOnClickListener(null);
                startZmProgress();
            } else if(type == TYPE_FANMIAN) {
                tpFm.setProgress(0);
                tpFm.setMax(100);
                iv_card_fanmian.setOnClickListener(null);
                startFfProgress();
            }
            param.setLoadingListener(this);
            param.setIsAes(false);
            param.put("Filedata", file);
            new UploadImageModel(this, param, type);
        }
    }

    /**
     * Milliseconds elapsed on the front timer. loadNetData reads it to choose between jumping to
     * 100 and a short finishing animation.
     */
    private long mProgressZm;
    private void startZmProgress() {//启动正面进度条
        mProgressZm = 0;
        // Cancelling any earlier timer keeps two timers from writing to the same bar.
        if (mCountTimerZm != null){
            mCountTimerZm.cancel();
        }
        mCountTimerZm = new CountDownTimer(costTimeAll, costTimeTick) {
            @Override
            public void onTick(long millisUntilFinished) {
                //已用时间
                mProgressZm = costTimeAll - millisUntilFinished;
                // Elapsed time is scaled to 0–100 with integer division: at 13500 ms elapsed,
                // 13500*100/27003 = 49.
                int progress = (int) (mProgressZm*100 / costTimeAll);
                tpZm.setProgress(progress);
            }

            @Override
            public void onFinish() {
                Logger.log(logTag, "mCountTimerZm.onFinish. ");
                // onFinish pins the bar at 100 even if no upload result has arrived yet, and
                // onClick's in-progress check then no longer matches it.
                mProgressZm = costTimeAll;
                tpZm.setProgress(100);
            }
        }.start();
    }

    /**
     * Same run as startZmProgress, for the back bar with mCountTimerFm and mProgressFm.
     */
    private void startFfProgress() {//启动反面进度条
        mProgressFm = 0;
        if (mCountTimerFm != null){
            mCountTimerFm.cancel();
        }
        mCountTimerFm = new CountDownTimer(costTimeAll, costTimeTick) {
            @Override
            public void onTick(long millisUntilFinished) {
                //已用时间
                mProgressFm = costTimeAll - millisUntilFinished;
                int progress = (int) (mProgressFm*100 / costTimeAll);
                tpFm.setProgress(progress);
            }

            @Override
            public void onFinish() {
                Logger.log(logTag, "mCountTimerFm.onFinish. ");
                mProgressFm = costTimeAll;
                tpFm.setProgress(100);
            }
        }.start();
    }

    private LoadingDialog loadingDialog;
    private long mProgressFm;
    /**
     * Shows at most one loading dialog at a time. Cancelling it asks the shared request queue to
     * cancel requests under all three request types and clears isUpload, so commit can be pressed
     * again.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) return;
        loadingDialog = new LoadingDialog(this, LibraryResources.StyleRes.iphone_progress_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setProgressStyle(0);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RequestManager.getInstance().getRequestQueue().cancelAll(TYPE_ZHENGMIAN);
                RequestManager.getInstance().getRequestQueue().cancelAll(TYPE_FANMIAN);
                RequestManager.getInstance().getRequestQueue().cancelAll(AppResources.IdRes2.tv_comit);
                isUpload = false;
            }
        });
        loadingDialog.show();
        setFullScreenDialog(loadingDialog);
    }

    /**
     * activity 加载完成回调
     *
     * @param data
     * @param requestType
     */
    @Override
    public void loadNetData(Object data, int requestType) {
        // Success needs the code "10000" and a non-empty relative path. Anything else, including
        // an empty path, falls through to the failure block below.
        if (requestType == TYPE_ZHENGMIAN) {// 上传照片
            UploaderImageBean imageBean = (UploaderImageBean) data;
            Logger.log(logTag, "loadNetData. " + "TYPE_ZHENGMIAN. " + imageBean.getCode());
            if (TextUtils.equals("10000", imageBean.getCode())) {
                takeImgl = imageBean.getData().getRelativePath();
                if (!TextUtils.isEmpty(takeImgl)) {
                    // If more than 5000 ms of simulated progress have passed, the bar jumps
                    // straight to 100; otherwise the remaining distance is animated over 2000 ms.
                    if (mProgressZm > 5000) {
                        if (mCountTimerZm != null) {
                            mCountTimerZm.cancel();
                        }
                        tpZm.setProgress(100);
                        tpZm.setText(getResources().getString(AppResources.StringRes.upload_success));
                        // The final submit starts only when a commit is pending, both server paths
                        // are known and the other side's bar has reached 100. It then follows
                        // after a 1000 ms delay.
                        if (isUpload && !TextUtils.isEmpty(takeImgl) && !TextUtils.isEmpty(takeImg2) && tpFm.getProgress() == 100) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingDialog();
                                    submitTakeReturnPhotos();
                                }
                            }, 1000);
                        }
                        iv_card_zhengmian.setOnClickListener(this);
                    } else {
                        // The animation starts from the bar's current value p and adds
                        // (100-p)*elapsed/2000. From p=10, after 1000 ms the bar shows
                        // 10+90*1000/2000 = 55.
                        final int progress = tpZm.getProgress();
                        mCountTimerZm.cancel();
                        mCountTimerZm = new CountDownTimer(2000, 100) {
                            long mProgress = 0;
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mProgress = 2000 - millisUntilFinished;
                                tpZm.setProgress((int) (progress + (100 - progress) * mProgress / 2000));
                            }

                            @Override
                            public void onFinish() {
                                Logger.log(logTag, "mCountTimerZm.onFinish. ");
                                // Setting mProgressZm to the full time marks the front as
                                // finished. The same submit check then runs, so whichever side
                                // finishes last triggers the final request.
                                mProgressZm = costTimeAll;
                                tpZm.setProgress(100);
                                tpZm.setText(getResources().getString(AppResources.StringRes.upload_success));
                                if (isUpload && !TextUtils.isEmpty(takeImgl) && !TextUtils.isEmpty(takeImg2) && tpFm.getProgress() == 100) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLoadingDialog();
                                            submitTakeReturnPhotos();
                                        }
                                    }, 1000);
                                }
                                iv_card_zhengmian.setOnClickListener(FindCarPhotoActivity.this);
                            }
                        }.start();
                    }
                    // Returning here skips the failure handling that follows.
                    return;
                }
            }
            // Failure stops and hides the bar, forgets the server path, re-enables the card,
            // offers a retry and drops the pending commit.
            if (mCountTimerZm != null) {
                mCountTimerZm.cancel();
            }
            tpZm.setVisibility(View.GONE);
            tpZm.setProgress(0);
            takeImgl = null;
            iv_card_zhengmian.setOnClickListener(this);
            showUploadFailedDialog();
            isUpload = false;
        } else if (requestType == TYPE_FANMIAN) {
            // Mirrors the front branch with the fan/Fm fields, and checks the front bar before the
            // final submit.
            UploaderImageBean imageBean = (UploaderImageBean) data;
            Logger.log(logTag, "loadNetData." + "TYPE_FANMIAN. " + imageBean.getCode());
            if (TextUtils.equals("10000", imageBean.getCode())) {
                takeImg2 = imageBean.getData().getRelativePath();
                if (!TextUtils.isEmpty(takeImg2)) {
                    if (mProgressFm > 5000) {
                        if (mCountTimerFm != null) mCountTimerFm.cancel();
                        tpFm.setProgress(100);
                        tpFm.setText(getResources().getString(AppResources.StringRes.upload_success));
                        if (isUpload && !TextUtils.isEmpty(takeImgl) && !TextUtils.isEmpty(takeImg2) && tpZm.getProgress() == 100) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingDialog();
                                    submitTakeReturnPhotos();
                                }
                            }, 1000);
                        }
                        iv_card_fanmian.setOnClickListener(this);
                    } else {
                        final int progress = tpFm.getProgress();
                        mCountTimerFm.cancel();
                        mCountTimerFm = new CountDownTimer(2000, 100) {
                            long mProgress = 0;
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mProgress = 2000 - millisUntilFinished;
                                tpFm.setProgress((int) (progress + (100 - progress) * mProgress / 2000));
                            }

                            @Override
                            public void onFinish() {
                                Logger.log(logTag, "mCountTimerFm.onFinish. ");
                                mProgressFm = costTimeAll;
                                tpFm.setProgress(100);
                                tpFm.setText(getResources().getString(AppResources.StringRes.upload_success));
                                if (isUpload && !TextUtils.isEmpty(takeImgl) && !TextUtils.isEmpty(takeImg2) && tpZm.getProgress() == 100) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLoadingDialog();
                                            submitTakeReturnPhotos();
                                        }
                                    }, 1000);
                                }
                                iv_card_fanmian.setOnClickListener(FindCarPhotoActivity.this);
                            }
                        }.start();
                    }
                    return;
                }
            }
            if (mCountTimerFm != null) {
                mCountTimerFm.cancel();
            }
            tpFm.setVisibility(View.GONE);
            tpFm.setProgress(0);
            takeImg2 = null;
            iv_card_fanmian.setOnClickListener(this);
            showUploadFailedDialog();
            isUpload = false;
        } else if (requestType == AppResources.IdRes2.tv_comit) {//完成提交
            // On "10000" the screen returns RESULT_OK with an empty Intent and deletes both cached
            // photos, so they are not restored next time. Otherwise the loading dialog closes and
            // a retry is offered.
            StatusBean dataBean = (StatusBean) data;
            Logger.log(logTag, "loadNetData. " + dataBean.getCode());
            if (dataBean.getCode().equals("10000")) {
                setResult(RESULT_OK, new Intent());
                ImageCache.removeEntry(mDiskCache,"zhengmian");
                ImageCache.removeEntry(mDiskCache,"fanmian");
                finish();
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                isUpload = false;
                showUploadFailedDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Timers are cancelled because their callbacks write to the progress bars.
        if (mCountTimerZm != null) {
            mCountTimerZm.cancel();
        }
        if (mCountTimerFm != null) {
            mCountTimerFm.cancel();
        }
        if (bitmapZhengmian != null) {
            bitmapZhengmian.recycle();
            bitmapZhengmian = null;
        }

        if (bitmapFanmian != null) {
            bitmapFanmian.recycle();
            bitmapFanmian = null;
        }
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if (loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

        // Removing all pending callbacks drops any delayed dialog dismissal or delayed final
        // submit.
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        // Closing the cache and nulling the field end this activity's use of it.
        ImageCache.closeDiskCache(mDiskCache);
        mDiskCache = null;
    }

    /**
     * Either uploads each side that has no server path yet, relying on the upload callbacks to
     * chain into the final submit, or, when both paths exist, shows the loading dialog and submits
     * at once. With no network it only toasts and clears isUpload.
     */
    public void submitPhotos() {
        if (!isNetworkAvailable(getApplicationContext())) {
            toast(AppResources.StringRes.comm_net_unavailable);
            isUpload = false;
            return;
        }
        if (TextUtils.isEmpty(takeImgl) || TextUtils.isEmpty(takeImg2)) {
            if (TextUtils.isEmpty(takeImgl)) {
                tpZm.setVisibility(View.VISIBLE);
                uploadImage(TYPE_ZHENGMIAN, zhengLocPath);
            }
            if (TextUtils.isEmpty(takeImg2)) {
                tpFm.setVisibility(View.VISIBLE);
                uploadImage(TYPE_FANMIAN, fanLocPath);
            }
        } else {
            showLoadingDialog();
            submitTakeReturnPhotos();
        }
    }

    /**
     * Does nothing if the shared dialog is already showing. Retry calls submitPhotos, which
     * re-uploads any side that lacks a server path or resubmits; cancel only closes the dialog.
     */
    public void showUploadFailedDialog() {
        if (dialog != null && dialog.isShowing()){
            return;
        }
        dialog = new CommonDialog(this);
        dialog.setMessage("上传失败，请重试。");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("重试", new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                submitPhotos();
            }
        });
        dialog.show();
    }


    /**
     * Sends type "1", the order id and the two relative server paths. The token is put last, so
     * SignUtils.generateSign receives "/order/takeReturnVehicleImg" together with the four entries
     * already in the map. The result comes back under request type tv_comit.
     */
    private void submitTakeReturnPhotos() {
        //图片地址：相对于图片服务器上的地址
        RequestMap params = new RequestMap();
        params.put("type", "1");
        params.put("orderId", orderId);
        params.put("takeImg1", takeImgl);
        params.put("takeImg2", takeImg2);
        params.put("token", SignUtils.generateSign("/order/takeReturnVehicleImg",params));
        new UserCarPhotoModel(this, params, AppResources.IdRes2.tv_comit);
    }

    /**
     * Only delegates to the superclass; nothing is rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Errors end the same way as the failure paths in loadNetData. An error on either side resets
     * that side's bar, server path and click listener, and an error on the final submit closes the
     * loading dialog; all three offer a retry and clear isUpload.
     */
    @Override
    public void onErrorCallBack(AbstractModel.HttpError error, String ret_msg, String ret_code, int requestType) {
        Logger.log(logTag, "onErrorCallBack, " + requestType + ", " + ret_msg);
        if(requestType == TYPE_ZHENGMIAN) {
            if (mCountTimerZm != null) {
                mCountTimerZm.cancel();
            }
            tpZm.setVisibility(View.GONE);
            tpZm.setProgress(0);
            takeImgl = null;
            iv_card_zhengmian.setOnClickListener(this);
            showUploadFailedDialog();
            isUpload = false;
        } else if(requestType == TYPE_FANMIAN) {
            if (mCountTimerFm != null) {
                mCountTimerFm.cancel();
            }
            tpFm.setVisibility(View.GONE);
            tpFm.setProgress(0);
            takeImg2 = null;
            iv_card_fanmian.setOnClickListener(this);
            showUploadFailedDialog();
            isUpload = false;
        } else if (requestType == AppResources.IdRes2.tv_comit) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            isUpload = false;
            showUploadFailedDialog();
        }
    }

    /**
     * Upload byte counts are ignored; the bars follow only the timers.
     */
    @Override
    public void onLoading(long loadCount, long totalCount) {
    }

    /**
     * Shows a message with no buttons that a touch outside does not close; both callers dismiss it
     * after 2000 ms. Because it shares the dialog field, it returns early while another dialog is
     * showing.
     */
    private void showMessageDialog(String msg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new CommonDialog(this);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonVisibility(View.GONE);
        dialog.show();
    }

}
