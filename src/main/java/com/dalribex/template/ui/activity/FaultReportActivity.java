/*
 * Lets a customer report faults on the car of one order: seven tappable labels toggle fault
 * categories, a text box takes up to 80 characters, and a photo grid opens the camera. Each photo
 * is decoded, saved to a temporary file and uploaded at once. The returned relative path is added
 * to imgBitmapList, which feeds both the grid and the later report. Each label toggle flips a flag
 * and posts message 1519 to mHandler, which turns the commit button on while any fault is chosen.
 * Commit sends a signed request whose reply comes back in loadNetData under request code 1518.
 */
package com.dalribex.template.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.adapter.CarAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CarBean;
import com.dalribex.template.bean.CarBitmapBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.CustomerFeedModel;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.MyGridView;
import com.zalleria.library.util.BitmapUtils;
import com.zalleria.library.util.JsonUtils;

import commonlibrary.request.NetErrorCallback;
import commonlibrary.response.NetDataCallback;
import commonlibrary.util.PhotoFileUtils;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaultReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NetErrorCallback, NetDataCallback, Response.LoadingListener {
    /**
     * Each *Unselected flag is true while its label is not chosen. All seven start true, so the
     * commit button starts grey with no listener.
     */
    private boolean airConditionFaultUnselected = true;
    private boolean brakeFaultUnselected = true;
    private CarAdapter cAdapter;
    private Button commitReprotButton;
    private EditText edtContent;
    private ImageView ivBack;
    private MyGridView ivPhotoGV;
    private ProgressDialog proDialog;
    private TextView txtCarAirCondition;
    private TextView txtCarBracke;
    private TextView txtCarDirty;
    private TextView txtCarHuaHeng;
    private TextView txtCarOther;
    private TextView txtCarTireZhongXinPian;
    private TextView txtCarWaterNotEnough;
    private TextView txtTitle;
    private boolean waterShortageFaultUnselected = true;
    private boolean dirtyCarFaultUnselected = true;
    private boolean scratchFaultUnselected = true;
    private boolean tireFaultUnselected = true;
    private boolean otherFaultUnselected = true;
    private String orderId;
    /**
     * Matches the request code passed to UploadImageModel in uploadImage, so onNetError can tell a
     * failed upload from a failed report.
     */
    private final int uploadRequestCode = 1002;
    /**
     * The most recently decoded camera photo. It is attached to the grid entry when its upload
     * succeeds and is recycled in onDestroy.
     */
    private Bitmap mPhotoBmp = null;
    /**
     * Set false when an upload starts and true once loadNetData or onNetError handles it. The 1515
     * handler reads it to decide whether to show a wait dialog.
     */
    private boolean uploadFinished = false;
    /**
     * The photos uploaded so far, each holding a server path and a bitmap. The grid adapter shows
     * this list, and submitFaultReport reads it.
     */
    private List<CarBitmapBean> imgBitmapList = new ArrayList();
    /**
     * Rebuilt on every submit, so photos removed from the list since an earlier attempt are not
     * sent.
     */
    private CarBean carImgBean = new CarBean();
    // 1233: upload progress, 1515: upload complete, 1519: refresh the commit button state
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A Handler built without a Looper binds to the thread that creates the activity, the
            // main thread. That lets the upload thread started in onLoading change the dialog and
            // views through messages.
            switch (msg.what) {
                case 1233:
                    FaultReportActivity.this.proDialog.setProgress((Integer) msg.obj);
                    return;
                case 1515:
                    FaultReportActivity.this.proDialog.dismiss();
                    // When the bar reaches 100 before the server reply has been handled, a loading
                    // dialog covers the wait.
                    if (!FaultReportActivity.this.uploadFinished) {
                        FaultReportActivity.this.showDialog(FaultReportActivity.this, true, "加载照片...");
                    }
                    break;
                case 1519:
                    // Uses the same rule as bindView: any one chosen fault gives the main colour
                    // and a click listener. With none chosen, the listener is removed, so taps on
                    // the button do nothing.
                    if (!FaultReportActivity.this.airConditionFaultUnselected || !FaultReportActivity.this.brakeFaultUnselected || !FaultReportActivity.this.waterShortageFaultUnselected || !FaultReportActivity.this.dirtyCarFaultUnselected || !FaultReportActivity.this.scratchFaultUnselected || !FaultReportActivity.this.tireFaultUnselected || !FaultReportActivity.this.otherFaultUnselected) {
                        FaultReportActivity.this.commitReprotButton.setBackgroundColor(FaultReportActivity.this.getResources().getColor(AppResources.ColorRes.main_color));
                        FaultReportActivity.this.commitReprotButton.setOnClickListener(FaultReportActivity.this);
                        break;
                    } else {
                        FaultReportActivity.this.commitReprotButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
                        FaultReportActivity.this.commitReprotButton.setOnClickListener(null);
                        break;
                    }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_fault_report);
        // The order this report belongs to; it is sent as orderId. It is null if the extra is
        // absent.
        this.orderId = getIntent().getStringExtra("orderid");
        setToolBarVisible(8);
        bindView(null);
    }

    @Override
    public void bindView(View v) {
        this.ivBack = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        this.ivBack.setOnClickListener(this);
        this.txtTitle = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        this.txtTitle.setText("故障上报");
        this.ivPhotoGV = (MyGridView) findViewById(AppResources.IdRes2.gv_img);
        this.cAdapter = new CarAdapter(this);
        this.ivPhotoGV.setAdapter(this.cAdapter);
        this.ivPhotoGV.setOnItemClickListener(this);
        this.commitReprotButton = (Button) findViewById(AppResources.IdRes2.tv_commit_fault_report);
        // All flags are still at their initial true here, so the else branch runs and the button
        // starts disabled.
        if (!this.airConditionFaultUnselected || !this.brakeFaultUnselected || !this.waterShortageFaultUnselected || !this.dirtyCarFaultUnselected || !this.scratchFaultUnselected || !this.tireFaultUnselected || !this.otherFaultUnselected) {
            this.commitReprotButton.setBackgroundColor(getResources().getColor(AppResources.ColorRes.main_color));
            this.commitReprotButton.setOnClickListener(this);
        } else {
            this.commitReprotButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
            this.commitReprotButton.setOnClickListener(null);
        }
        this.edtContent = (EditText) findViewById(AppResources.IdRes2.edt_input_fault_report_content);
        // Caps the description at 80 characters by truncating, not by rejecting keystrokes.
        this.edtContent.addTextChangedListener(new MaxLengthTextWatcher(80, this.edtContent));
        this.txtCarAirCondition = (TextView) findViewById(AppResources.IdRes2.txt_fault_report_kongtiao);
        this.txtCarAirCondition.setOnClickListener(this);
        this.txtCarBracke = (TextView) findViewById(AppResources.IdRes2.txt_fault_report_zhidong);
        this.txtCarBracke.setOnClickListener(this);
        this.txtCarWaterNotEnough = (TextView) findViewById(AppResources.IdRes2.txt_fault_report_queshaobolishui);
        this.txtCarWaterNotEnough.setOnClickListener(this);
        this.txtCarDirty = (TextView) findViewById(AppResources.IdRes2.txt_fault_report_car_dirty);
        this.txtCarDirty.setOnClickListener(this);
        this.txtCarHuaHeng = (TextView) findViewById(AppResources.IdRes2.txt_fault_report_car_huaheng);
        this.txtCarHuaHeng.setOnClickListener(this);
        this.txtCarOther = (TextView) findViewById(AppResources.IdRes2.txt_fault_fault_report_car_other_problam);
        this.txtCarOther.setOnClickListener(this);
        this.txtCarTireZhongXinPian = (TextView) findViewById(AppResources.IdRes2.txt_fault_report_car_luntai_posun);
        this.txtCarTireZhongXinPian.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each label branch flips its flag, swaps the background and text colour, then posts 1519.
        // The button state is therefore refreshed on a later pass of the message queue, not
        // inline.
        if (view == this.ivBack) {
            finish();
        } else if (view == this.txtCarAirCondition) {
            if (this.airConditionFaultUnselected) {
                this.airConditionFaultUnselected = false;
                this.txtCarAirCondition.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_select);
                this.txtCarAirCondition.setTextColor(getResources().getColor(AppResources.ColorRes.main_color));
            } else {
                this.airConditionFaultUnselected = true;
                this.txtCarAirCondition.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_unselect);
                this.txtCarAirCondition.setTextColor(getResources().getColor(AppResources.ColorRes.home_list_color));
            }
            Message msg = Message.obtain();
            msg.what = 1519;
            this.mHandler.sendMessage(msg);
        } else if (view == this.txtCarBracke) {
            if (this.brakeFaultUnselected) {
                this.brakeFaultUnselected = false;
                this.txtCarBracke.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_select);
                this.txtCarBracke.setTextColor(getResources().getColor(AppResources.ColorRes.main_color));
            } else {
                this.brakeFaultUnselected = true;
                this.txtCarBracke.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_unselect);
                this.txtCarBracke.setTextColor(getResources().getColor(AppResources.ColorRes.home_list_color));
            }
            Message msg2 = Message.obtain();
            msg2.what = 1519;
            this.mHandler.sendMessage(msg2);
        } else if (view == this.txtCarWaterNotEnough) {
            if (this.waterShortageFaultUnselected) {
                this.waterShortageFaultUnselected = false;
                this.txtCarWaterNotEnough.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_select);
                this.txtCarWaterNotEnough.setTextColor(getResources().getColor(AppResources.ColorRes.main_color));
            } else {
                this.waterShortageFaultUnselected = true;
                this.txtCarWaterNotEnough.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_unselect);
                this.txtCarWaterNotEnough.setTextColor(getResources().getColor(AppResources.ColorRes.home_list_color));
            }
            Message msg3 = Message.obtain();
            msg3.what = 1519;
            this.mHandler.sendMessage(msg3);
        } else if (view == this.txtCarDirty) {
            if (this.dirtyCarFaultUnselected) {
                this.dirtyCarFaultUnselected = false;
                this.txtCarDirty.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_select);
                this.txtCarDirty.setTextColor(getResources().getColor(AppResources.ColorRes.main_color));
            } else {
                this.dirtyCarFaultUnselected = true;
                this.txtCarDirty.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_unselect);
                this.txtCarDirty.setTextColor(getResources().getColor(AppResources.ColorRes.home_list_color));
            }
            Message msg4 = Message.obtain();
            msg4.what = 1519;
            this.mHandler.sendMessage(msg4);
        } else if (view == this.txtCarHuaHeng) {
            if (this.scratchFaultUnselected) {
                this.scratchFaultUnselected = false;
                this.txtCarHuaHeng.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_select);
                this.txtCarHuaHeng.setTextColor(getResources().getColor(AppResources.ColorRes.main_color));
            } else {
                this.scratchFaultUnselected = true;
                this.txtCarHuaHeng.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_unselect);
                this.txtCarHuaHeng.setTextColor(getResources().getColor(AppResources.ColorRes.home_list_color));
            }
            Message msg5 = Message.obtain();
            msg5.what = 1519;
            this.mHandler.sendMessage(msg5);
        } else if (view == this.txtCarOther) {
            if (this.otherFaultUnselected) {
                this.otherFaultUnselected = false;
                this.txtCarOther.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_select);
                this.txtCarOther.setTextColor(getResources().getColor(AppResources.ColorRes.main_color));
            } else {
                this.otherFaultUnselected = true;
                this.txtCarOther.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_unselect);
                this.txtCarOther.setTextColor(getResources().getColor(AppResources.ColorRes.home_list_color));
            }
            Message msg6 = Message.obtain();
            msg6.what = 1519;
            this.mHandler.sendMessage(msg6);
        } else if (view == this.txtCarTireZhongXinPian) {
            if (this.tireFaultUnselected) {
                this.tireFaultUnselected = false;
                this.txtCarTireZhongXinPian.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_select);
                this.txtCarTireZhongXinPian.setTextColor(getResources().getColor(AppResources.ColorRes.main_color));
            } else {
                this.tireFaultUnselected = true;
                this.txtCarTireZhongXinPian.setBackgroundResource(AppResources.DrawableRes.shape_fault_report_unselect);
                this.txtCarTireZhongXinPian.setTextColor(getResources().getColor(AppResources.ColorRes.home_list_color));
            }
            Message msg7 = Message.obtain();
            msg7.what = 1519;
            this.mHandler.sendMessage(msg7);
        } else if (view == this.commitReprotButton) {
            // The network check runs before anything is built, so offline taps only show a toast.
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(AppResources.StringRes.comm_net_unavailable);
            } else {
                submitFaultReport();
            }
        }
    }

    /**
     * Builds and sends the report. Fault codes 1 to 7 follow the label order (air conditioning,
     * brake, water, dirty, scratch, other, tire), and photos are numbered from 1. The token is
     * signed over every parameter put before it.
     */
    private void submitFaultReport() {
        RequestMap param = new RequestMap();
        param.setShowNetDialog(this);
        param.put("orderId", this.orderId);
        param.put("type", "0");
        // Each chosen code is followed by a comma. For example, choosing air conditioning and
        // scratch gives "1,5,".
        StringBuilder faultType = new StringBuilder();
        if (!this.airConditionFaultUnselected) {
            faultType.append("1").append(",");
        }
        if (!this.brakeFaultUnselected) {
            faultType.append("2").append(",");
        }
        if (!this.waterShortageFaultUnselected) {
            faultType.append("3").append(",");
        }
        if (!this.dirtyCarFaultUnselected) {
            faultType.append("4").append(",");
        }
        if (!this.scratchFaultUnselected) {
            faultType.append("5").append(",");
        }
        if (!this.tireFaultUnselected) {
            faultType.append("6").append(",");
        }
        if (!this.otherFaultUnselected) {
            faultType.append("7").append(",");
        }
        String where = faultType.toString();
        // Drops the trailing comma, so "1,5," becomes "1,5". The button has a listener only after
        // a 1519 refresh found some fault chosen, so the string is normally not empty here.
        param.put("faultType", where.substring(0, where.length() - 1));
        param.put("customerFeed", this.edtContent.getText().toString().trim());
        param.put("customerId", UserPrefs.getUserId());
        // The grid's close mark takes a photo out of imgBitmapList, so the photos sent are the
        // ones still in it.
        this.carImgBean = new CarBean();
        // The pictures are stored in slots 1, 2, 3… in upload order. For example, two photos fill
        // pic 1 and pic 2.
        for (int i = 0; i < this.imgBitmapList.size(); i++) {
            this.carImgBean.setPic(this.imgBitmapList.get(i).getImgUrl(), i + 1);
        }
        // Pic 1 is empty only when no photo was uploaded, and then feedImgs is sent as an empty
        // string instead of JSON.
        if (TextUtils.isEmpty(this.carImgBean.getPic1())) {
            param.put("feedImgs", "");
        } else {
            param.put("feedImgs", JsonUtils.toJson(this.carImgBean));
        }
        // The signature is computed after every other parameter is in place. A parameter added
        // after this line would not be covered by the token.
        String sign = SignUtils.generateSign("/customerFaultFeed/appearCustomerFaultFeed", param);
        param.put("token", sign);
        // Request code 1518 routes the server reply to the second branch of loadNetData.
        new CustomerFeedModel(this, param, 1518);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CarBitmapBean carBitmapBean = this.cAdapter.getBitmapBean(position);
        // Only a cell whose bean has no image URL, the empty add slot, starts the camera. Taps on
        // uploaded photos do nothing here.
        if (carBitmapBean != null && TextUtils.isEmpty(carBitmapBean.getImgUrl())) {
            openCamera();
        }
    }

    private void openCamera() {
        // The camera writes to a file on external storage, so without mounted storage the code
        // only shows a toast.
        if (Environment.getExternalStorageState().equals("mounted")) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = new File(PhotoFileUtils.getPhotoPath());
            String packageName = getApplicationContext().getPackageName();
            if (Build.VERSION.SDK_INT >= 24) {
                intent.putExtra("output", FileProvider.getUriForFile(getApplicationContext(), packageName + ".fileprovider", file));
            } else {
                intent.putExtra("output", Uri.fromFile(file));
            }
            intent.putExtra("return-data", true);
            intent.putExtra("orientation", 0);
            // Request code 2 is the one case handled in onActivityResult.
            startActivityForResult(intent, 2);
            return;
        }
        toast("请确认已经插入SD卡");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of -1 is handled. Any other result returns without touching the photo
        // or the list.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            case 2:
                // Reads back the same path the camera was told to write. A null result means the
                // photo could not be decoded.
                this.mPhotoBmp = BitmapUtils.decodeSampledBitmap(PhotoFileUtils.getPhotoPath());
                if (this.mPhotoBmp != null) {
                    File file = BitmapUtils.saveTempBitmap(this.mPhotoBmp);
                    // If the temporary copy cannot be written, the method returns silently with no
                    // toast and no upload.
                    if (file == null || !file.exists()) {
                        return;
                    }
                    uploadImage(file);
                    return;
                }
                toast("获取照片失败，请重新尝试");
                return;
            default:
                return;
        }
    }

    private void uploadImage(File imgFile) {
        // A new progress dialog is made for every upload; it runs from 0 to 100 and can be
        // cancelled with back.
        this.proDialog = new ProgressDialog(this);
        this.proDialog.setProgressStyle(1);
        this.proDialog.setMessage("正在上传图片...");
        this.proDialog.setProgress(0);
        this.proDialog.setMax(100);
        this.proDialog.setCancelable(true);
        this.proDialog.show();
        UpLoaderParam upLoader = new UpLoaderParam();
        upLoader.setLoadingListener(this);
        upLoader.setIsAes(false);
        upLoader.put("Filedata", imgFile);
        // Cleared before the request starts, so the 1515 handler knows this upload has not been
        // answered yet.
        this.uploadFinished = false;
        new UploadImageModel(this, upLoader, 1002);
    }

    @Override
    public void loadNetData(Object data, int requestCode) {
        // Upload reply: on code "10000" the server's relative path and mPhotoBmp become a new grid
        // entry. Any other code only shows a toast.
        if (requestCode == 1002) {
            UploaderImageBean imgUrls = (UploaderImageBean) data;
            if (TextUtils.equals(imgUrls.getCode(), "10000")) {
                CarBitmapBean bitmapBean = new CarBitmapBean();
                UploaderImageBean.DataEntity bean = imgUrls.getData();
                bitmapBean.setImgUrl(bean.getRelativePath());
                bitmapBean.setImgBit(this.mPhotoBmp);
                this.imgBitmapList.add(bitmapBean);
                this.cAdapter.setBitmaps(this.imgBitmapList);
            } else {
                toast("上传图片失败，请重新尝试");
            }
            // Marked finished whether or not the upload succeeded.
            this.uploadFinished = true;
            return;
        }
        if (requestCode == 1518) {
            StatusBean statusBean = (StatusBean) data;
            // On success the screen closes after the server message is shown. On failure the
            // message is shown and the selections stay for a retry.
            if (statusBean.getCode().equals("10000")) {
                toast(statusBean.getMessage());
                finish();
            } else {
                toast(statusBean.getMessage());
            }
        }
    }

    @Override
    public void onNetError(String iResult, String iMessage, int requestCode) {
        // Closes the network dialog on every failed request. A failed upload also closes the
        // upload progress dialog and is marked finished.
        dismissDialog();
        // Only a failed upload gets this handling. A failed report submission just loses its
        // network dialog.
        if (requestCode == this.uploadRequestCode) {
            this.uploadFinished = true;
            if (this.proDialog != null) {
                this.proDialog.dismiss();
            }
            toast("上传图片失败，请重新尝试");
        }
    }

    /**
     * Every progress callback starts its own thread. That thread waits 1.5 s, then turns the byte
     * counts into a percentage and posts it through mHandler.
     */
    @Override
    public void onLoading(final long count, final long current) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The multiplication comes first, so the long division keeps precision. For
                // example, current 500 of count 2000 gives 50000 / 2000 = 25.
                int mCurProgress = (int) ((100 * current) / count);
                FaultReportActivity.this.notifyUploadProgress(mCurProgress, FaultReportActivity.this.mHandler);
            }
        }.start();
    }

    /**
     * A value of 100 posts 1515 (complete), values 1 to 99 post 1233 (progress), and 0 or negative
     * values post nothing.
     */
    public void notifyUploadProgress(int progress, Handler mHandler) {
        if (progress == 100) {
            Message msg = Message.obtain();
            msg.obj = Integer.valueOf(progress);
            msg.what = 1515;
            mHandler.sendMessage(msg);
            return;
        }
        if (progress > 0) {
            Message msg2 = Message.obtain();
            msg2.obj = Integer.valueOf(progress);
            msg2.what = 1233;
            mHandler.sendMessage(msg2);
        }
    }

    // Cuts the input down to maxLength characters and keeps the cursor within the text.
    private class MaxLengthTextWatcher implements TextWatcher {
        private EditText editText = null;
        private int maxLength = 0;

        public MaxLengthTextWatcher(int maxLength, EditText editText) {
            this.maxLength = 0;
            this.maxLength = maxLength;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Truncates any text longer than maxLength. The setText call runs this watcher again,
            // but the new length is within the limit, so the check stops the recursion.
            String strContent;
            Editable editable = this.editText.getText();
            int nLenStr = editable.length();
            if (nLenStr > this.maxLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                if (str.length() > this.maxLength) {
                    strContent = str.substring(0, this.maxLength);
                } else {
                    strContent = str;
                }
                this.editText.setText(strContent);
                Editable editable2 = this.editText.getText();
                int newLen = editable2.length();
                // Keeps the cursor inside the shortened text. For example, 85 characters with the
                // cursor at 85 become 80 characters with the cursor at 80.
                if (selEndIndex > newLen) {
                    selEndIndex = editable2.length();
                }
                Selection.setSelection(editable2, selEndIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Recycles only the latest photo bitmap. Bitmaps held by earlier grid entries are left as they
     * are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mPhotoBmp != null) {
            this.mPhotoBmp.recycle();
            this.mPhotoBmp = null;
        }
    }
}
