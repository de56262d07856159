/*
 * Lets a signed-in user write text feedback for an order, attach images and send both to a server.
 * Images come back through onActivityResult from a gallery pick or a camera shot. Each one is
 * decoded, turned upright, saved to a temp file and uploaded. Each successful upload answer in
 * loadNetData adds the returned relative path to carBean and to the thumbnail list shown in the
 * grid. Submitting sends a signed request map that carries carBean as JSON, and loadNetData closes
 * the screen on the success code. Upload progress arrives through onLoading and reaches the
 * progress dialog through progressHandler.
 */
package com.dalribex.template.ui.activity;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.adapter.CarAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CarBean;
import com.dalribex.template.bean.CarBitmapBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.CustomerFeedModel;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.ImageUriUtils;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.MyGridView;
import com.zalleria.library.util.BitmapUtils;
import com.zalleria.library.util.JsonUtils;

import commonlibrary.response.NetDataCallback;
import commonlibrary.util.PhotoFileUtils;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        NetDataCallback, Response.LoadingListener {
    private static final String TAG = "FeedbackActivity";
    /**
     * Computed once when the class loads; the two request codes are offsets 1 and 2 from it, so
     * loadNetData can tell the submit answer from the upload answer.
     */
    private static final int requestCodeBase = DateUtils2.getCurrentTimeCode();
    private static final int REQUEST_SUBMIT_FEEDBACK = requestCodeBase + 1;
    private static final int REQUEST_UPLOAD_IMAGE = requestCodeBase + 2;
    private TextView titleView, countView, submitView;
    private ImageView backView;
    private EditText feedbackEdit;
    private MyGridView imageGrid;
    private CarAdapter imageAdapter;
    private Bitmap currentBitmap;
    private String orderId;
    private boolean uploading = false;

    private ProgressDialog progressDialog;

    /**
     * Uploaded images in upload order, each pairing the server's relative path with the local
     * bitmap; the adapter is handed this whole list after every successful upload.
     */
    private List<CarBitmapBean> imageBeans = new ArrayList<>();
    /**
     * Collects uploaded paths by slot number, and is sent as the feedImgs field once its first
     * slot is filled.
     */
    private CarBean carBean = new CarBean();
    /**
     * Count of successful uploads. It is raised before use, so the first image goes to slot 1 and
     * the second to slot 2.
     */
    private int picIndex = 0;

    /**
     * Opens the screen for one order; the id travels under the "orderid" extra that onCreate reads
     * back.
     */
    public static void start2(Activity context, String id) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("orderid", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);
        setToolBarVisible(View.GONE);
        orderId = (String) getIntent().getExtras().get("orderid");
        initData();
    }

    @Override
    public void initData() {
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText(R.string.menu_feedback);
        backView = (ImageView) findViewById(R.id.iv_back);
        countView = (TextView) findViewById(R.id.tvCount);
        submitView = (TextView) findViewById(R.id.tvSubmit);
        imageGrid = (MyGridView) findViewById(R.id.imgView);
        feedbackEdit = (EditText) findViewById(R.id.etFeedback);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        imageAdapter = new CarAdapter(this);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(this);

        feedbackEdit.addTextChangedListener(textWatcher);
        feedbackEdit.setHint(getResources().getString(R.string.please_enter_more_than, 10));
        countView.setText(getResources().getString(R.string.can_enter_at_most, 300));

        // During a drag inside the text field, asks the parent not to intercept the touch stream,
        // so the field keeps the gesture; the event is then passed to the activity's onTouchEvent
        // and that result is returned.
        feedbackEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    feedbackEdit.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return onTouchEvent(event);
            }
        });
    }

    /**
     * Sends the feedback text and image paths for orderId; isLoading true attaches the network
     * dialog to the request. The answer returns to loadNetData under REQUEST_SUBMIT_FEEDBACK, and
     * nothing is sent unless orderId passes isNotEmpty.
     */
    private void submitFeedback(boolean isLoading) {
        if (!isNetworkAvailable(getApplication())) {
            toast(R.string.toast_net_error);
            return;
        }
        // A stored user id of "-1" routes to LoginActivity instead of sending anything.
        if (UserPrefs.getUserId().equals("-1")) {
            gotoActivity(LoginActivity.class);
        } else {
            RequestMap map = new RequestMap();
            if (isLoading) {
                if (!isNetworkAvailable(getApplicationContext())) {
                    toast(R.string.comm_net_unavailable);
                    return;
                }
                map.setShowNetDialog(FeedbackActivity.this);
            }
            if(isNotEmpty(orderId)) {
                map.put("orderId", orderId);
                map.put("type", "1");
                map.put("customerId", UserPrefs.getUserId());
                map.put("customerFeed", feedbackEdit.getText().toString());
                // An empty string until slot 1 of carBean holds a path; after that, the whole
                // carBean as JSON.
                map.put("feedImgs", TextUtils.isEmpty(carBean.getPic1()) ? "" : JsonUtils.toJson(carBean));
                // Generated from the API path and the map only after every other field has been
                // put, so it is given the complete request.
                map.put("token", SignUtils.generateSign("/customerFaultFeed/appearCustomerFaultFeed", map));
                new CustomerFeedModel(FeedbackActivity.this, map, REQUEST_SUBMIT_FEEDBACK);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tvSubmit) {
            // Trims the text and writes it back before checking, so surrounding spaces never
            // count. An empty field does nothing, and the text must be longer than 10 characters:
            // "  fine job  " trims to 8 and shows the hint toast, while 11 characters submit.
            feedbackEdit.setText(feedbackEdit.getText().toString().trim());
            if (!TextUtils.isEmpty(feedbackEdit.getText().toString())) {
                if (feedbackEdit.getText().toString().length() <= 10) {
                    toast(getResources().getString(R.string.please_enter_more_than, 10));
                } else {
                    submitFeedback(true);
                }
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Reads the field itself, not s. Empty text restores the "at most 300" message and a grey
        // button; otherwise the counter shows, for example, "25/300" and the button takes the main
        // colour.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = feedbackEdit.getText().toString();
            if (TextUtils.isEmpty(str)) {
                countView.setText(getResources().getString(R.string.can_enter_at_most, 300));
                submitView.setBackgroundColor(getResources().getColor(R.color.btn_gray));
            } else {
                countView.setText(str.length() + "/300");
                submitView.setBackgroundColor(getResources().getColor(R.color.main_color));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Handles both server answers, told apart by request code.
     */
    @Override
    public void loadNetData(Object obj, int requestCode) {
        if (requestCode == REQUEST_SUBMIT_FEEDBACK) {
            StatusBean bean = (StatusBean) obj;
            // A code of "10000" shows the message and closes the screen; any other code only shows
            // the message, so the text stays for another try.
            if ("10000".equals(bean.getCode())) {
                toast(bean.getMessage());
                finish();
            } else {
                toast(bean.getMessage());
            }
        } else if (requestCode == REQUEST_UPLOAD_IMAGE) {
            UploaderImageBean bean = (UploaderImageBean) obj;
            // Only a "10000" code whose data holds a non-empty relative path records the image,
            // and the early return skips the error toast. Any other outcome shows the server
            // message, or a generic HTTP error when that message is empty.
            if (TextUtils.equals(bean.getCode(), "10000")) {
                UploaderImageBean.DataEntity dataEntity = bean.getData();
                if (dataEntity != null && isNotEmpty(dataEntity.getRelativePath())) {
                    // Example: with two images already uploaded, picIndex goes from 2 to 3 and the
                    // new path is stored in slot 3 of carBean.
                    picIndex++;
                    CarBitmapBean carBitmapBean = new CarBitmapBean();
                    carBitmapBean.setImgUrl(dataEntity.getRelativePath());
                    // The bitmap decoded in onActivityResult just before this upload began.
                    carBitmapBean.setImgBit(currentBitmap);
                    imageBeans.add(carBitmapBean);
                    imageAdapter.setBitmaps(imageBeans);
                    carBean.setPic(dataEntity.getRelativePath(), picIndex);
                    return;
                }
            }
            if (!TextUtils.isEmpty(bean.getMessage())) {
                toast(bean.getMessage());
            } else {
                toast(R.string.prompt_http_error);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a cell whose bean has no image URL opens the picker. Cells that already hold an
        // uploaded image, and positions where the adapter returns null, do nothing.
        CarBitmapBean bean = imageAdapter.getBitmapBean(position);
        if (bean != null && TextUtils.isEmpty(bean.getImgUrl())) {
            showPhotoPicker();
        }

    }

    /**
     * 显示图片选择框
     */
    public void showPhotoPicker() {
        // Checked before the dialog opens, because a chosen photo is uploaded right away.
        if (!isNetworkAvailable(getApplicationContext())) {
            toast(R.string.comm_net_unavailable);
            return;
        }
        ImagePicker.showPickDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 resolves a picked image's Uri to a file path, and code 2 reads the camera shot at
        // PhotoFileUtils.getPhotoPath(). Both then decode, correct rotation, save a temp file and
        // call uploadImage.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                data.getData();
                Uri uri = ImageUriUtils.resolveImageUri(data, FeedbackActivity.this);
                if (null != uri) {
                    int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
                    // Reads the file path from the media DATA column of the first row. A null
                    // cursor, an empty result or a missing column shows the failure toast.
                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor == null || !cursor.moveToFirst()
                            || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                        toast("获取照片失败，请重新尝试");
                        return;
                    }
                    // The column was verified above, so this lookup does not throw, and the
                    // repeated moveToFirst leaves the cursor on the first row.
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    final String imgPath = cursor.getString(column_index);
                    if (isNotEmpty(imgPath)) {
                        currentBitmap = BitmapUtils.decodeSampledBitmap(imgPath);
                        // Rotation is read from the original file's metadata so that the decoded
                        // bitmap is saved upright.
                        int imgRotaion = BitmapUtils.readPictureDegree(imgPath);
                        if (imgRotaion != 0) {
                            currentBitmap = BitmapUtils.rotateBitmap(currentBitmap, imgRotaion);
                        }
                        if (currentBitmap == null) {
                            toast("获取照片失败，请重新尝试");
                            return;
                        }
                        // The upload sends this temp copy of the decoded, rotated bitmap, not the
                        // original file.
                        File tempFile = BitmapUtils.saveTempBitmap(currentBitmap);
                        // As in the camera branch, a null tempFile is checked before exists() is
                        // called.
                        if (tempFile != null && tempFile.exists()) {
                            uploadImage(tempFile);
                        } else {
                            toast("获取照片失败，请重新尝试");
                        }
                    } else {
                        toast("获取照片失败，请重新尝试");
                    }
                }
            } else if (requestCode == 2) {
                String imgPath = PhotoFileUtils.getPhotoPath();
                currentBitmap = BitmapUtils.decodeSampledBitmap(imgPath);
                int imgRotaion = BitmapUtils.readPictureDegree(imgPath);
                // Here the null check comes before rotation, so rotateBitmap only receives a
                // decoded bitmap.
                if (currentBitmap != null) {
                    if (imgRotaion != 0) {
                        currentBitmap = BitmapUtils.rotateBitmap(currentBitmap, imgRotaion);
                    }
                    File tempFile = BitmapUtils.saveTempBitmap(currentBitmap);
                    if (tempFile == null || !tempFile.exists()) {
                        toast("获取照片失败，请重新尝试");
                    } else {
                        uploadImage(tempFile);
                    }
                } else {
                    toast("获取照片失败，请重新尝试");
                }
            }
        }
    }


    /**
     * Shows a cancelable horizontal dialog ranging 0 to 100, then sends the file under the
     * "Filedata" field with setIsAes(false). This activity receives onLoading progress and, under
     * REQUEST_UPLOAD_IMAGE, the result in loadNetData; each upload replaces the progressDialog
     * field with a new dialog.
     */
    private void uploadImage(File file) {
        progressDialog = new ProgressDialog(FeedbackActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在上传图片...");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.show();

        UpLoaderParam params = new UpLoaderParam();
        params.setLoadingListener(this);
        params.setIsAes(false);
        params.put("Filedata", file);
        UploadImageModel getData = new UploadImageModel(FeedbackActivity.this, params, REQUEST_UPLOAD_IMAGE);
    }

    @Override
    public void onLoading(final long total, final long current) {
        // Each callback starts its own thread, which waits one second and then turns bytes into a
        // percentage: total 2000 and current 500 give 500 * 100 / 2000 = 25. The value then goes
        // to progressHandler, so only the handler touches the dialog.
        new Thread() {
            @Override
            public void run() {
                super.run();
                int progress = 0;
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                progress = (int) (current * 100 * 1L / total);
                postProgress(progress, progressHandler);
            }
        }.start();
    }

    /**
     * Created with the activity on its thread. A message with what 1 sets the bar to msg.obj, and
     * what 2 dismisses the dialog.
     */
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int progress = (Integer) msg.obj;
                    progressDialog.setProgress(progress);
                    break;
                case 2:
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Exactly 100 sends a dismiss message, 1 to 99 send a progress update, and 0 or below sends
     * nothing, so a finished upload closes the dialog rather than showing a full bar.
     */
    public void postProgress(int progress, Handler handler) {
        if (progress == 100) {
            Message msg = Message.obtain();
            msg.obj = progress;
            msg.what = 2;
            handler.sendMessage(msg);
        } else if (progress > 0) {
            Message msg = Message.obtain();
            msg.obj = progress;
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private String draft = "";
}
