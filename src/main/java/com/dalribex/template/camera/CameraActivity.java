/*
 * The camera is opened in onResume, and sizes are chosen in two chained CameraHelper callbacks:
 * picture size first, then preview size. startPreview then applies them and attaches a
 * CameraPreview. onPause removes the preview and releases the camera. The camera and taking fields
 * are shared by these steps, and a tap on the take button runs takePicture and then savePicture,
 * which writes the bytes and finishes.
 */
package com.dalribex.template.camera;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Takes one landscape picture of a document (driving licence, ID card) and writes the JPEG to the
 * path given in the extra "file". Extras: "hint" is shown over the preview, "hideBounds" hides the
 * frame the document is to fill (the part the caller crops), "maxPicturePixels" caps the picture
 * size. The result is RESULT_OK with the path under "file".
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parent of the CameraPreview view; it is cleared in onPause so each resume attaches a fresh
     * preview.
     */
    private FrameLayout previewLayout;
    private View boundsView;
    /**
     * Non-null only between a successful open in onResume and the release in onPause; the size
     * callback and click handler compare or check it to notice a release.
     */
    private Camera camera;
    /**
     * Blocks a second takePicture while one is running; reset on each resume and when saving
     * fails.
     */
    private boolean taking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen so the preview, and the bounds frame scaled from it, cover the whole window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(AppResources.LayoutRes.activity_camera);
        setToolBarVisible(View.GONE);
        bindView(null);
    }

    @Override
    public void bindView(View view) {
        previewLayout = (FrameLayout) findViewById(AppResources.IdRes2.fl_camera_preview);
        boundsView = findViewById(AppResources.IdRes2.v_camera_bounds);
        ((TextView) findViewById(AppResources.IdRes2.tv_camera_hint)).setText(getIntent().getStringExtra("hint"));
        findViewById(AppResources.IdRes2.tv_camera_take).setOnClickListener(this);
        findViewById(AppResources.IdRes2.tv_camera_cancel).setOnClickListener(this);
        if (getIntent().getBooleanExtra("hideBounds", false)) {
            boundsView.setVisibility(View.GONE);
        } else {
            // Posted so that the sizes are read after layout; before layout getWidth and getHeight
            // return 0.
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The box that BitmapUtils.cropBitmap cuts out: (52,80) 1046x588 of 1280x720.
                    int width = previewLayout.getWidth();
                    int height = previewLayout.getHeight();
                    // Scales the 1280x720 box to the real layout with integer division. For a
                    // 1920x1080 layout this gives 1569x882 at left 78 and top 120.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 1046 / 1280, height * 588 / 720);
                    params.leftMargin = width * 52 / 1280;
                    params.topMargin = height * 80 / 720;
                    boundsView.setLayoutParams(params);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns null when no camera can be opened, and that case ends the screen.
        final Camera cam = CameraHelper.openCamera();
        if (cam == null) {
            toast("无法打开相机，请检查相机权限");
            finish();
            return;
        }
        // Assigned before sizes are chosen, so the callbacks can tell whether this same camera is
        // still open.
        camera = cam;
        taking = false;
        final Camera.Parameters parameters = cam.getParameters();
        final CameraHelper pictureHelper = new CameraHelper();
        final CameraHelper previewHelper = new CameraHelper();
        // maxPicturePixels, which is 0 when the extra is absent, is passed as the last argument;
        // the preview size is chosen only after the picture size, with 0 as its limit.
        pictureHelper.selectPreviewSize(true, parameters.getSupportedPictureSizes(), pictureHelper.new SizeCallback() {
            @Override
            public void onSizeChosen(final Camera.Size pictureSize) {
                previewHelper.selectPreviewSize(false, parameters.getSupportedPreviewSizes(), previewHelper.new SizeCallback() {
                    @Override
                    public void onSizeChosen(Camera.Size previewSize) {
                        // A pause may have released this camera while the sizes were chosen.
                        if (cam == camera) {
                            startPreview(pictureSize, previewSize);
                        }
                    }
                }, 0);
            }
        }, getIntent().getIntExtra("maxPicturePixels", 0));
    }

    private void startPreview(Camera.Size pictureSize, Camera.Size previewSize) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // Offsets the camera's mounting angle by the display rotation. Adding 360 keeps the value
        // non-negative before the modulo. With orientation 90 and rotation 0 the result is 90;
        // with rotation 1 (90 degrees) it is (90-90+360)%360 = 0.
        int rotation = (info.orientation - getWindowManager().getDefaultDisplay().getRotation() * 90 + 360) % 360;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // Sets the orientation written into the JPEG so the saved picture is upright for this
        // display.
        parameters.setRotation(rotation);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is used only when the camera lists it; otherwise the camera's
        // default focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // All parameters are applied together before the preview starts.
        camera.setParameters(parameters);
        camera.setDisplayOrientation(rotation);
        // Open errors end the screen; other preview errors only show the toast and leave the
        // screen open.
        previewLayout.addView(new CameraPreview(this, camera, new CameraPreview.ErrorListener() {
            @Override
            public void onError(Throwable error, boolean isOpenCameraError) {
                toast("相机预览失败，请重新尝试");
                if (isOpenCameraError) {
                    finish();
                }
            }
        }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The preview view is removed before the camera is stopped and released.
            previewLayout.removeAllViews();
            camera.stopPreview();
            camera.release();
            // Cleared so that the onSizeChosen check and the take button see that the camera is
            // gone.
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.tv_camera_take) {
            // Ignores taps while no camera is open or a picture is already being taken.
            if (camera != null && !taking) {
                taking = true;
                // Only the JPEG callback, the third argument, is given; the shutter and raw
                // callbacks are null.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera cam) {
                        savePicture(data, cam);
                    }
                });
            }
        } else if (v.getId() == AppResources.IdRes2.tv_camera_cancel) {
            // Cancel returns RESULT_CANCELED with no path.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void savePicture(byte[] data, Camera cam) {
        // The "file" extra is required; the picture is written to that path, replacing any
        // existing file.
        File file = new File(getIntent().getStringExtra("file"));
        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            toast("保存照片失败，请重新拍摄");
            // takePicture stops the preview, so on failure the preview is restarted and taking is
            // cleared to allow another try.
            taking = false;
            cam.startPreview();
            return;
        }
        // The caller gets the absolute form of the path it passed in.
        setResult(RESULT_OK, new Intent().putExtra("file", file.getAbsolutePath()));
        finish();
    }
}
