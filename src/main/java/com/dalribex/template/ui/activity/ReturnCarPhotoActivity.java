/*
 * Lets the user photograph a car in two slots, zm and fm, upload each photo, and then submit both
 * uploaded paths for the order passed in by start. Tapping a slot's image checks camera permission
 * and opens the camera. onActivityResult decodes the photo, saves it, caches it on disk and starts
 * an upload tagged with that slot's request type. A CountDownTimer drives each progress bar by
 * elapsed time. loadNetData and onErrorCallBack route each response by request type, store the
 * returned remote path or reset the slot. The commit button runs commitPhotos, which re-uploads
 * any slot without a remote path or submits the order; success clears the cache and opens the
 * payment screen.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.model.UserCarPhotoModel;
import com.dalribex.template.navigation.BackNavigator;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.ImageCache;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.utils.ToastUtils;
import com.dalribex.template.widget.ConfirmDialog;
import com.dalribex.template.widget.TextProgressBar;
import com.zalleria.library.LibRes;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.dialog.LoadingDialog;
import com.zalleria.library.util.ActivityRegistry;
import com.zalleria.library.util.BitmapUtils;

import com.permission.helper.PermissionListener;
import com.permission.helper.PermissionManager;
import com.jakewharton.disklrucache.DiskLruCache;
import commonlibrary.model.AbstractModel;
import commonlibrary.request.NetRequestListener;
import commonlibrary.response.NetDataCallback;
import commonlibrary.util.PhotoFileUtils;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;

/**
 * 还车拍照界面
 */
public class ReturnCarPhotoActivity extends HomeBaseActivity implements View.OnClickListener, NetRequestListener, NetDataCallback {
    private static final String TAG = "ReturnCarPhotoActivity";
    private Toolbar toolbar;
    private TextView commitView;
    private ImageView zmImageView, fmImageView;

    private TextView zmHint, fmHint;
    private TextProgressBar zmProgressBar, fmProgressBar;

    /**
     * Set just before the camera opens and read in onActivityResult to pick the slot the captured
     * photo belongs to; while it is still 0 it matches neither request type, so a camera result is
     * ignored.
     */
    private int pendingRequestType = 0;
    /**
     * Used as the upload request tag, as the Volley cancel tag in showProgressDialog, and to route
     * responses in loadNetData and onErrorCallBack, so the two values must differ from each other
     * and from AppResources.id.tv_comit.
     */
    private int zmRequestType = 5000000;
    private int fmRequestType = 6000000;
    /**
     * Each slot's photo is taken into this file name, decoded from the path built from it, and
     * saved back under the same name before upload.
     */
    private String zmFileName = "temp2.jpg";
    private String fmFileName = "temp3.jpg";
    private Bitmap zmBitmap = null, fmBitmap = null;
    /**
     * A non-empty local path means the slot holds a photo; the commit button refuses to proceed
     * while either is empty.
     */
    private String zmPath, fmPath;
    /**
     * Relative paths returned by a successful upload; null until then, and cleared again when a
     * new photo is taken or an upload fails, so submitOrder only ever sends paths for the photos
     * currently shown.
     */
    private String zmRemotePath, fmRemotePath;
    /**
     * True from a commit tap until a failure, a dialog cancel or a new camera launch; while it is
     * true, a finishing upload triggers submitOrder automatically once both remote paths exist.
     */
    private boolean submitting;
    /**
     * Fake progress length in ms; progress is elapsed * 100 / 27003 in integer math, so 13501 ms
     * elapsed gives 1350100 / 27003 = 49.
     */
    private long timerDuration = 27 * 1000 + 3;
    private long timerInterval = 100; //更新进度条的频率
    private CountDownTimer zmTimer, fmTimer;
    /**
     * Milliseconds since the slot's progress timer started; loadNetData compares this with 5000 to
     * choose how to finish the bar.
     */
    private long zmElapsed, fmElapsed;
    private int zmStatus, fmStatus;
    private BackNavigator backNavigator;
    private int zmIndexUnused = 0;
    private int fmIndexUnused = 0;

    /**
     * Each message code it handles only clears exitPending; the class sends 101 from
     * handleBackPress, and the same handler also runs the delayed dismiss and submit runnables
     * that onDestroy removes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    exitPending = false;
                    break;
                case 301:
                    exitPending = false;
                    break;
                case 302:
                    exitPending = false;
                    break;
                case 201:
                    exitPending = false;
                    break;
                case 202:
                    exitPending = false;
                    break;
            }
        }
    };
    /**
     * True for about two seconds after a first back press; a second press inside that window exits
     * the app.
     */
    private boolean exitPending;


    /**
     * Shown while the order submission runs; cancelling it cancels all three request tags.
     */
    private LoadingDialog progressDialog;
    /**
     * Shared by showRetryDialog and showMessageDialog; each returns early while it is showing, so
     * at most one of them is visible at a time.
     */
    private CommonDialog retryDialog;
    /**
     * Name of the disk cache opened in onCreate; it holds the two bitmaps under the keys
     * "zhengmian" and "fanmian".
     */
    private String cacheKey = "returncarphoto";
    private DiskLruCache photoCache;
    private String orderId;

    /**
     * 启动还车拍照界面
     */
    public static final void start(Activity activity, String orderId) {
        Intent i = new Intent(activity, ReturnCarPhotoActivity.class);
        i.putExtra("orderId", orderId);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward with
        // the activities above it cleared, instead of a second copy being stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar color is only set on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            SetStatusBarColor();
        }
        setContentView(AppResources.layout.activity_returncar_photo);

        // Restores photos cached by an earlier instance so they reappear after the activity is
        // recreated; refreshPhotos treats a null bitmap as an empty slot.
        photoCache = ImageCache.openDiskCache(this, cacheKey);
        zmBitmap = ImageCache.getBitmap(photoCache, "zhengmian");
        fmBitmap = ImageCache.getBitmap(photoCache, "fanmian");

        // Must run before setSupportActionBar and refreshPhotos, because it assigns toolbar and
        // the image views they use.
        bindView(null);
        UserPrefs.setIsEnterReturnCarPage("1");
        orderId = getIntent().getStringExtra("orderId");
        backNavigator = new BackNavigator(this);
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DateUtils2.getMenuIcon());
        refreshPhotos();
    }

    /**
     * For each restored bitmap, saves it back to the slot's file so the local path points at a
     * real file for upload; a failed save resets the slot, and a missing bitmap shows the
     * placeholder. The remote paths stay null, so a commit uploads restored photos first.
     */
    private void refreshPhotos() {
        Log.e("TAG", "zhengBitmap=" + zmBitmap);
        if (zmBitmap != null) {
            zmPath = PhotoFileUtils.getPhotoPath(zmFileName);
            if (!BitmapUtils.saveBitmap(zmFileName, zmBitmap)) {
                resetPhoto(zmRequestType);
            } else {
                zmImageView.setImageBitmap(zmBitmap);
                zmHint.setVisibility(View.GONE);
            }
        } else {
            zmImageView.setImageResource(AppResources.drawable.car1);
            zmHint.setVisibility(View.VISIBLE);
        }

        if (fmBitmap != null) {
            // The fm branch sets the image before saving; if the save fails, resetPhoto replaces
            // it with the placeholder.
            fmImageView.setImageBitmap(fmBitmap);
            fmHint.setVisibility(View.GONE);
            fmPath = PhotoFileUtils.getPhotoPath(fmFileName);
            if (!BitmapUtils.saveBitmap(fmFileName, fmBitmap)) {
                resetPhoto(fmRequestType);
            } else {
                fmImageView.setImageBitmap(fmBitmap);
                fmHint.setVisibility(View.GONE);
            }
        } else {
            fmImageView.setImageResource(AppResources.drawable.car2);
            fmHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindView(View mView) {
        toolbar = (Toolbar) findViewById(AppResources.id.toolbar);
        commitView = (TextView) findViewById(AppResources.id.tv_comit);
        commitView.setOnClickListener(this);

        zmImageView = (ImageView) findViewById(AppResources.id.iv_car_card_zhengmian);
        zmImageView.setOnClickListener(this);
        zmHint = (TextView) findViewById(AppResources.id.tv_bg_drive_paizhao_zhengmian);
        fmImageView = (ImageView) findViewById(AppResources.id.iv_car_card_fanmian);
        fmImageView.setOnClickListener(this);
        fmHint = (TextView) findViewById(AppResources.id.tv_bg_drive_paizhao_fanmian);

        zmProgressBar = (TextProgressBar) findViewById(AppResources.id.tp_zm);
        fmProgressBar = (TextProgressBar) findViewById(AppResources.id.tp_fm);
    }

    @Override
    public void onClick(View v) {
        if (v == zmImageView) {
            // Stored in the field as well, because the permission callback in
            // requestCameraPermissions reads the field to open the matching camera.
            clickedType = 0;
            checkCameraPermission(clickedType);
        } else if (v == fmImageView) {
            clickedType = 1;
            checkCameraPermission(clickedType);
        } else if (v == commitView) {
            // Checks run in order: a missing photo, then an upload still in progress (a bar
            // strictly between 0 and 100), then a submit already running; a bar at 0 or 100 counts
            // as not uploading.
            if (TextUtils.isEmpty(zmPath) || TextUtils.isEmpty(fmPath)) {
                showMessageDialog("请拍摄车辆照片");
                // The message closes itself after 2000 ms; the isShowing check covers the user
                // having closed it already.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (retryDialog != null && retryDialog.isShowing()) {
                            retryDialog.dismiss();
                        }
                    }
                }, 2000);
            } else if (((zmProgressBar != null && zmProgressBar.getProgress() > 0 && zmProgressBar.getProgress() < 100) || (fmProgressBar != null && fmProgressBar.getProgress() > 0
                    && fmProgressBar.getProgress() < 100))) {
                showMessageDialog("照片上传中,请稍候");
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (retryDialog != null && retryDialog.isShowing()) {
                            retryDialog.dismiss();
                        }
                    }
                }, 2000);
            } else if (!submitting) {
                submitting = true;
                commitPhotos();
            }
        }
    }

    private void openZmCamera() {
        // A new photo invalidates any pending auto-submit, so the flag is cleared before the
        // camera opens.
        submitting = false;
        pendingRequestType = zmRequestType;
        ImagePicker.takePhoto(ReturnCarPhotoActivity.this, zmFileName);
    }

    private void openFmCamera() {
        submitting = false;
        pendingRequestType = fmRequestType;
        ImagePicker.takePhoto(ReturnCarPhotoActivity.this, fmFileName);
    }

    /**
     * Only CAMERA is checked here; without it an explanation dialog is shown, and permissions are
     * requested only from its onCancel callback, while onConfirm does nothing.
     */
    private void checkCameraPermission(final int clickedType) {
        boolean permissionGranted =
                PermissionManager.hasPermission(this, Manifest.permission.CAMERA);
        Log.d("dev", "hasPermission====>" + permissionGranted);
        if (permissionGranted) {
            openCamera(clickedType);
        } else {
            ConfirmDialog.getInstance()
                    .setTitle("权限申请")
                    .setContent("为了正常使用拍照服务，图片上传、图片识别服务，请允许使用摄像头权限、文件读写权限。你可以通过系统设置进行权限的管理")
                    .setRightText("继续")
                    .setLeftText("关闭")
                    .setListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onCancel() {
                            requestCameraPermissions();
                        }

                        @Override
                        public void onConfirm() {

                        }

                    }).show(this);
        }

    }

    private void openCamera(int requestType) {
        // Any value other than 0 opens the fm camera.
        if (requestType == 0) {
            openZmCamera();
        } else {
            openFmCamera();
        }
    }

    private void requestCameraPermissions() {
        // Asks for storage read and write along with the camera; onGranted reads the clickedType
        // field, which onClick set to the same value that was passed in.
        PermissionManager.getInstance().requestPermissions(ReturnCarPhotoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                openCamera(clickedType);
            }

            @Override
            public void onDenied(String permission) {
                toast("拒绝权限可能导致部分功能无法使用");
            }
        });
    }

    private int clickedType = -1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 把回调通知交给我
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK or 200 is handled; other results leave both slots
        // unchanged.
        if (resultCode == RESULT_OK || resultCode == 200) {
            if (requestCode == 2) {
                if (retryDialog != null && retryDialog.isShowing()) {
                    retryDialog.dismiss();
                }
                // Clears the slot's old path, remote path, progress and tap listener first, so a
                // retake never carries over state from the previous photo or upload.
                resetPhoto(pendingRequestType);

                if (pendingRequestType == zmRequestType) {
                    zmPath = PhotoFileUtils.getPhotoPath(zmFileName);
                    // A null decode means the photo could not be read; the slot is reset and the
                    // method stops before any upload.
                    zmBitmap = BitmapUtils.decodeSampledBitmap(zmPath);
                    if (zmBitmap == null) {
                        toast("获取照片失败，请重新尝试");
                        resetPhoto(pendingRequestType);
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 19) {
                        Log.d(TAG, "bitmapZhengmian. " + zmBitmap.getWidth() + ", " + zmBitmap.getHeight() + ", " + zmBitmap.getAllocationByteCount());
                    }
                    // The decoded bitmap is written back under the same file name the path was
                    // built from, so the upload sends that saved file.
                    if (!BitmapUtils.saveBitmap(zmFileName, zmBitmap)) {
                        toast("获取照片失败，请重新尝试");
                        resetPhoto(pendingRequestType);
                    } else {
                        zmImageView.setTag(zmRequestType);
                        zmHint.setVisibility(View.GONE);
                        zmImageView.setImageBitmap(zmBitmap);
                        // Cached in the background so onCreate can restore the photo if the
                        // activity is recreated.
                        ImageCache.saveBitmapAsync(photoCache, zmBitmap, "zhengmian");
                        zmProgressBar.setVisibility(View.VISIBLE);
                        // Cleared so an upload of the previous photo can never be submitted with
                        // this one.
                        zmRemotePath = null;

                        // The commit label is only refreshed once both hints are hidden, which
                        // means both slots hold a photo.
                        if (zmHint.getVisibility() == View.GONE && fmHint.getVisibility() == View.GONE) {
                            commitView.setText(getResources().getString(AppResources.string.commit_photo_returncar));
                        }

                        // Without network the photo stays local with no remote path; a later
                        // commitPhotos uploads it.
                        if (!isNetworkAvailable(getApplicationContext())) {
                            toast(AppResources.string.comm_net_unavailable);
                            return;
                        }

                        uploadPhoto(zmRequestType, zmPath);
                    }
                } else if (pendingRequestType == fmRequestType) {
                    fmPath = PhotoFileUtils.getPhotoPath(fmFileName);
                    fmBitmap = BitmapUtils.decodeSampledBitmap(fmPath);
                    if (fmBitmap == null) {
                        toast("获取照片失败，请重新尝试");
                        resetPhoto(pendingRequestType);
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 19) {
                        Log.d(TAG, "bitmapFanmian. " + fmBitmap.getWidth() + ", " + fmBitmap.getHeight() + ", " + fmBitmap.getAllocationByteCount());
                    }
                    if (!BitmapUtils.saveBitmap(fmFileName, fmBitmap)) {
                        toast("获取照片失败，请重新尝试");
                        resetPhoto(pendingRequestType);
                    } else {
                        fmImageView.setTag(fmRequestType);
                        fmHint.setVisibility(View.GONE);
                        fmImageView.setImageBitmap(fmBitmap);
                        ImageCache.saveBitmapAsync(photoCache, fmBitmap, "fanmian");
                        fmProgressBar.setVisibility(View.VISIBLE);
                        fmRemotePath = null;

                        if (zmHint.getVisibility() == View.GONE && fmHint.getVisibility() == View.GONE) {
                            commitView.setText(getResources().getString(AppResources.string.commit_photo_returncar));
                        }

                        if (!isNetworkAvailable(getApplicationContext())) {
                            toast(AppResources.string.comm_net_unavailable);
                            return;
                        }

                        uploadPhoto(fmRequestType, fmPath);
                    }
                }
            }
        }
    }

    /**
     * An empty path or a missing file resets the slot. Otherwise the bar restarts at 0 of 100,
     * tapping the image to retake is disabled until a response arrives, the fake timer starts, and
     * the file is sent as form field "Filedata"; loadNetData and onErrorCallBack match the
     * response by requestType.
     */
    private void uploadPhoto(int requestType, String path) {
        if (TextUtils.isEmpty(path)) {
            resetPhoto(requestType);
            return;
        }
        File file = new File(path);
        if (file != null && file.exists()) {
            UpLoaderParam params = new UpLoaderParam();
            if (requestType == zmRequestType) {
                zmProgressBar.setProgress(0);
                zmProgressBar.setMax(100);
                zmImageView.setOnClickListener(null);
                startZmProgress();
            } else if (requestType == fmRequestType) {
                fmProgressBar.setProgress(0);
                fmProgressBar.setMax(100);
                fmImageView.setOnClickListener(null);
                startFmProgress();
            }

            params.put("Filedata", file);
            new UploadImageModel(ReturnCarPhotoActivity.this, params, requestType);
        } else {
            resetPhoto(requestType);
        }
    }

    /**
     * Progress here is driven by time, not bytes sent; any previous timer is cancelled first so
     * two timers never update the same bar, and onFinish sets 100 whether or not a response has
     * come back.
     */
    private void startZmProgress() {
        zmElapsed = 0;
        if (zmTimer != null) {
            zmTimer.cancel();
        }
        zmTimer = new CountDownTimer(timerDuration, timerInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished counts down, so duration minus it is the time elapsed since
                // start.
                zmElapsed = timerDuration - millisUntilFinished;
                zmProgressBar.setProgress((int) (zmElapsed * 100 / timerDuration));
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "mCountTimerZm.onFinish. ");
                zmElapsed = timerDuration;
                zmProgressBar.setProgress(100);
            }
        }.start();
    }

    /**
     * Same time-driven progress as the zm timer, applied to the fm bar and fmElapsed.
     */
    private void startFmProgress() {
        fmElapsed = 0;
        if (fmTimer != null) {
            fmTimer.cancel();
        }
        fmTimer = new CountDownTimer(timerDuration, timerInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                fmElapsed = timerDuration - millisUntilFinished;
                fmProgressBar.setProgress((int) (fmElapsed * 100 / timerDuration));
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "mCountTimerZm.onFinish. ");
                fmElapsed = timerDuration;
                fmProgressBar.setProgress(100);
            }
        }.start();
    }

    /**
     * Returns early if the dialog is already showing. It is not cancelled by outside touches; a
     * cancel aborts both uploads and the submission and clears submitting so the commit button
     * works again.
     */
    private void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new LoadingDialog(this, LibRes.style.iphone_progress_dialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RequestManager.getInstance().getRequestQueue().cancelAll(zmRequestType);
                RequestManager.getInstance().getRequestQueue().cancelAll(fmRequestType);
                RequestManager.getInstance().getRequestQueue().cancelAll(AppResources.id.tv_comit);
                submitting = false;
            }
        });
        progressDialog.show();

        setFullScreenDialog(progressDialog);
    }

    /**
     * Returns the slot to its empty state: clears the bitmap reference and both paths, hides and
     * zeroes the bar, shows the placeholder and hint, and re-enables tapping. The disk cache entry
     * is left as it is.
     */
    private void resetPhoto(int requestType) {
        if (requestType == zmRequestType) {
            if (zmBitmap != null) {
                zmBitmap = null;
            }
            zmPath = null;
            zmRemotePath = null;
            zmProgressBar.setVisibility(View.GONE);
            zmProgressBar.setProgress(0);
            zmImageView.setImageDrawable(getResources().getDrawable(AppResources.drawable.car1));
            zmHint.setVisibility(View.VISIBLE);
            zmImageView.setOnClickListener(this);
        } else if (requestType == fmRequestType) {
            if (fmBitmap != null) {
                fmBitmap = null;
            }
            fmPath = null;
            fmRemotePath = null;
            fmProgressBar.setVisibility(View.GONE);
            fmProgressBar.setProgress(0);
            fmImageView.setImageDrawable(getResources().getDrawable(AppResources.drawable.car2));
            fmHint.setVisibility(View.VISIBLE);
            fmImageView.setOnClickListener(this);
        }

        // The commit label is reset for any request type, including one that matches neither slot.
        commitView.setText(getResources().getString(AppResources.string.commit_photo_returncar));
    }

    @Override
    public void loadNetData(Object mData, int requestType) {
        if (requestType == zmRequestType) {
            UploaderImageBean picsBean = (UploaderImageBean) mData;
            Log.d(TAG, "loadNetData. TYPE_ZM. " + picsBean.getCode());
            if (TextUtils.equals("10000", picsBean.getCode()) && (zmRemotePath = picsBean.getData().getRelativePath()) != null && !TextUtils.isEmpty(zmRemotePath)) {
                // After more than 5 seconds the bar goes to 100 and shows success; faster responses
                // take the else branch so the bar never jumps straight to 100.
                if (zmElapsed > 5 * 1000) {
                    if (zmTimer != null) {
                        zmTimer.cancel();
                    }
                    zmProgressBar.setProgress(100);
                    zmProgressBar.setText(getResources().getString(AppResources.string.upload_success));

                    // Auto-submits only when the user has already tapped commit and both remote
                    // paths exist; the 1000 ms delay keeps the success text visible first.
                    if (submitting && !TextUtils.isEmpty(zmRemotePath) && !TextUtils.isEmpty(fmRemotePath)) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                showProgressDialog();
                                submitOrder();
                            }
                        }, 1000);
                    }
                    // Uploading is over, so tapping the image to retake is allowed again.
                    zmImageView.setOnClickListener(this);
                } else {
                    // Animates the bar from its current value to 100 over 2000 ms; for example, a
                    // start of 10 reaches 10 + 90 * 1000 / 2000 = 55 after one second.
                    final int startProgress = zmProgressBar.getProgress();
                    // zmTimer is non-null here because uploadPhoto always starts it before sending
                    // the request.
                    zmTimer.cancel();

                    zmTimer = new CountDownTimer(2000, 100) {
                        long elapsed = 0;

                        @Override
                        public void onTick(long millisUntilFinished) {
                            elapsed = 2000 - millisUntilFinished;
                            zmProgressBar.setProgress((int) (startProgress + (100 - startProgress) * elapsed / 2000));
                        }

                        @Override
                        public void onFinish() {
                            Log.d(TAG, "mCountTimerZm.onFinish. ");
                            // Marks the run as fully elapsed so later checks treat this upload as
                            // long finished.
                            zmElapsed = timerDuration;
                            zmProgressBar.setProgress(100);
                            zmProgressBar.setText(getResources().getString(AppResources.string.upload_success));

                            if (submitting && !TextUtils.isEmpty(zmRemotePath) && !TextUtils.isEmpty(fmRemotePath)) {
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Both slots may each post this runnable, so it returns if
                                        // submitting was cleared meanwhile or the progress dialog
                                        // is already up, which stops a second submitOrder.
                                        if (!submitting || (progressDialog != null && progressDialog.isShowing())) {
                                            return;
                                        }
                                        showProgressDialog();
                                        submitOrder();
                                    }
                                }, 1000);
                            }

                            zmImageView.setOnClickListener(ReturnCarPhotoActivity.this);
                        }
                    }.start();
                }
            } else {
                // Upload failed: stop the timer, hide and zero the bar, drop the remote path,
                // allow a retake, and clear submitting so the next commit starts over.
                if (zmTimer != null) {
                    zmTimer.cancel();
                }
                zmProgressBar.setVisibility(View.GONE);
                zmProgressBar.setProgress(0);
                zmRemotePath = null;
                zmImageView.setOnClickListener(this);
                zmStatus = -1;
                showRetryDialog();
                submitting = false;
            }

        } else if (requestType == fmRequestType) {
            // Mirrors the zm branch for the fm slot, using fmElapsed, fmTimer and fmRemotePath.
            UploaderImageBean picsBean = (UploaderImageBean) mData;
            Log.d(TAG, "loadNetData.TYPE_FM. " + picsBean.getCode());
            if (TextUtils.equals("10000", picsBean.getCode()) && (fmRemotePath = picsBean.getData().getRelativePath()) != null && !TextUtils.isEmpty(fmRemotePath)) {
                if (fmElapsed > 5 * 1000) {
                    if (fmTimer != null) {
                        fmTimer.cancel();
                    }
                    fmProgressBar.setProgress(100);
                    fmProgressBar.setText(getResources().getString(AppResources.string.upload_success));

                    if (submitting && !TextUtils.isEmpty(zmRemotePath) && !TextUtils.isEmpty(fmRemotePath)) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                showProgressDialog();
                                submitOrder();
                            }
                        }, 1000);
                    }
                    fmImageView.setOnClickListener(this);
                } else {
                    final int startProgress = fmProgressBar.getProgress();
                    // fmTimer is non-null here because uploadPhoto started it for this upload.
                    fmTimer.cancel();

                    fmTimer = new CountDownTimer(2000, 100) {
                        long elapsed = 0;

                        @Override
                        public void onTick(long millisUntilFinished) {
                            elapsed = 2000 - millisUntilFinished;
                            fmProgressBar.setProgress((int) (startProgress + (100 - startProgress) * elapsed / 2000));
                        }

                        @Override
                        public void onFinish() {
                            Log.d(TAG, "mCountTimerFm.onFinish. ");
                            fmElapsed = timerDuration;
                            fmProgressBar.setProgress(100);
                            fmProgressBar.setText(getResources().getString(AppResources.string.upload_success));

                            if (submitting && !TextUtils.isEmpty(zmRemotePath) && !TextUtils.isEmpty(fmRemotePath)) {
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (!submitting || (progressDialog != null && progressDialog.isShowing())) {
                                            return;
                                        }
                                        showProgressDialog();
                                        submitOrder();
                                    }
                                }, 1000);
                            }

                            fmImageView.setOnClickListener(ReturnCarPhotoActivity.this);
                        }
                    }.start();
                }
            } else {
                // Same failure handling as the zm slot, applied to the fm bar and remote path.
                if (fmTimer != null) {
                    fmTimer.cancel();
                }
                fmProgressBar.setVisibility(View.GONE);
                fmProgressBar.setProgress(0);
                fmRemotePath = null;
                fmImageView.setOnClickListener(this);
                fmStatus = -1;
                showRetryDialog();
                submitting = false;
            }
        } else if (requestType == AppResources.id.tv_comit) {
            // Order submission response; on code "10000" both cache entries are removed so the
            // photos are not restored next time, then the payment screen opens and this activity
            // finishes, with onDestroy dismissing the progress dialog.
            StatusBean backrentBean = (StatusBean) mData;
            Log.d(TAG, "loadNetData. " + backrentBean.getCode());
            if (backrentBean.getCode().equals("10000")) {
                UserPrefs.setIfReturnImg("0");
                ImageCache.removeEntry(photoCache, "zhengmian");
                ImageCache.removeEntry(photoCache, "fanmian");
                OrderPayActivity.start(ReturnCarPhotoActivity.this, orderId);
                finish();
            } else {
                // Submission failed while both remote paths remain set, so choosing retry calls
                // commitPhotos, which submits again without re-uploading.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                submitting = false;
                showRetryDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (zmTimer != null) {
            zmTimer.cancel();
        }
        if (fmTimer != null) {
            fmTimer.cancel();
        }
        if (zmBitmap != null) {
            zmBitmap.recycle();
            zmBitmap = null;
        }
        if (fmBitmap != null) {
            fmBitmap.recycle();
            fmBitmap = null;
        }

        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        backNavigator.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ImageCache.closeDiskCache(photoCache);
        photoCache = null;
    }

    /**
     * Called from the commit button and the retry dialog. With network available, it uploads only
     * the slots that lack a remote path and returns, or submits at once when both exist; for
     * example, if zm succeeded and fm failed, only fm is sent again. After a retry, submitting is
     * false, so finished uploads do not auto-submit and the user must tap commit again.
     */
    public void commitPhotos() {
        if (!isNetworkAvailable(getApplicationContext())) {
            toast(AppResources.string.comm_net_unavailable);
            submitting = false;
            return;
        }

        if (TextUtils.isEmpty(zmRemotePath) || TextUtils.isEmpty(fmRemotePath)) {
            if (TextUtils.isEmpty(zmRemotePath)) {
                // Failure paths hide the bar, so it is shown again before the re-upload.
                zmProgressBar.setVisibility(View.VISIBLE);
                uploadPhoto(zmRequestType, zmPath);
            }
            if (TextUtils.isEmpty(fmRemotePath)) {
                fmProgressBar.setVisibility(View.VISIBLE);
                uploadPhoto(fmRequestType, fmPath);
            }
            return;
        }

        showProgressDialog();
        submitOrder();
    }

    /**
     * The request is tagged with AppResources.id.tv_comit, which loadNetData and onErrorCallBack
     * use to recognize the submission response.
     */
    private void submitOrder() {
        RequestMap paramsMap = new RequestMap();
        paramsMap.put("type", "2");
        paramsMap.put("orderId", orderId);
        paramsMap.put("returnImg1", zmRemotePath);
        paramsMap.put("returnImg2", fmRemotePath);
        // The token is generated from the map before it is added, so a parameter put after this
        // line is not seen by generateSign.
        paramsMap.put("token", SignUtils.generateSign("/order/takeReturnVehicleImg", paramsMap));
        new UserCarPhotoModel(this, paramsMap, AppResources.id.tv_comit);
    }

    /**
     * Does nothing if the shared dialog is already showing; the negative listener is empty, and
     * the positive one calls commitPhotos.
     */
    public void showRetryDialog() {
        if (retryDialog != null && retryDialog.isShowing()) {
            return;
        }
        retryDialog = new CommonDialog(this);
        retryDialog.setMessage("上传失败，请重试。");
        retryDialog.setNegativeButton("取消", new CommonDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {

            }
        });
        retryDialog.setPositiveButton("重试", new CommonDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                commitPhotos();
            }
        });
        retryDialog.show();
    }

    @Override
        public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the back navigator's menu instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            backNavigator.openMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the navigator menu if it is open, otherwise starts the double-press exit;
        // super is skipped for this key, so the default back handling does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (backNavigator.isMenuOpen()) {
                backNavigator.closeMenu();
            } else {
                handleBackPress();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press shows a toast and sets exitPending, and 2000 ms later message 101 clears it;
     * a second press inside that window exits the whole app through ActivityRegistry.
     */
    private void handleBackPress() {
        if (exitPending) {
            ActivityRegistry.getInstance().exitApp((Context) this);
        } else {
            ToastUtils.showToast(getApplication(), "再按一次返回键退出");
            exitPending = true;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(101);
                }
            }, 2000);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onErrorCallBack(AbstractModel.HttpError error, String errorMsg, String errorCode, int requestType) {
        Log.d(TAG, "onErrorCallBack, " + requestType + ", " + errorMsg);

        if (requestType == zmRequestType) {
            if (zmTimer != null) {
                zmTimer.cancel();
            }
            zmProgressBar.setVisibility(View.GONE);
            zmProgressBar.setProgress(0);
            zmRemotePath = null;

            zmImageView.setOnClickListener(this);
            zmStatus = -1;
            showRetryDialog();
            submitting = false;
        } else if (requestType == fmRequestType) {
            if (fmTimer != null) {
                fmTimer.cancel();
            }

            fmProgressBar.setVisibility(View.GONE);
            fmProgressBar.setProgress(0);
            fmRemotePath = null;

            fmImageView.setOnClickListener(this);
            fmStatus = -1;
            showRetryDialog();
            submitting = false;
        } else if (requestType == AppResources.id.tv_comit) {
            // A failed submission closes the progress dialog before the retry dialog appears.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            submitting = false;
            showRetryDialog();
        }
    }


    /**
     * Uses the same field as the retry dialog but shows no buttons and ignores outside touches, so
     * callers dismiss it after a delay; if a dialog is already showing, the new message is
     * dropped.
     */
    private void showMessageDialog(String string) {
        if (retryDialog != null && retryDialog.isShowing()) {
            return;
        }
        retryDialog = new CommonDialog(this);
        retryDialog.setMessage(string);
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.setButtonVisibility(View.GONE);
        retryDialog.show();
    }
}
