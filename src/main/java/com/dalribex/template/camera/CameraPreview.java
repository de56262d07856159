/*
 * Shows a camera's preview on a SurfaceView and turns touches into camera control. The preview
 * starts when the surface is created and is stopped and restarted on every surface change, with
 * failures passed to ErrorListener. A one-finger tap is mapped from view pixels to preview pixels,
 * then to the camera's -1000..1000 area space, to set focus and metering areas before an autofocus
 * pass; a pinch changes zoom one step per move event by comparing finger spacing with
 * lastDistance.
 */
package com.dalribex.template.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    Camera camera;
    SurfaceHolder holder;
    ErrorListener errorListener;
    /**
     * Finger spacing at the previous pinch event; reset when a second pointer goes down and
     * updated on every move.
     */
    private float lastDistance = 1f;

    public CameraPreview(Context context, final Camera cam, ErrorListener errorListener) {
        super(context);
        camera = cam;
        holder = getHolder();
        holder.addCallback(this);
        this.errorListener = errorListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        try {
            camera.setPreviewDisplay(h);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onError(e, true);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only unregisters this view; the preview is not stopped and the camera is not released
        // here.
        try {
            this.holder.removeCallback(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int f, int w, int h1) {
        if (holder.getSurface() == null) {
            return;
        }
        // stop
        try {
            // A failed stop is ignored so the restart below is still attempted.
            camera.stopPreview();
        } catch (Exception e) {
            //ignore
        }
        //resume
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onError(e, false);
            }
        }
    }

    /**
     * determine the area touched
     *
     * @param x  x value of the point touched
     * @param y  y value of the point touched
     * @param d  scale factor of the area
     * @param si preview size
     */
    private static Rect touchArea(float x, float y, float d, Size si) {
        // Side of the square in area units: 300 for d = 1.0 and 450 for d = 1.5.
        int touchSize = Float.valueOf(d * 300).intValue();
        // Maps preview pixels to -1000..1000; with a 1920x1080 preview, a point at (960, 540)
        // gives center (0, 0) and the 300-unit rect (-150, -150, 150, 150).
        int centerX = (int) (x / si.width * 2000 - 1000);
        int centerY = (int) (y / si.height * 2000 - 1000);
        // Clamping shifts the square instead of shrinking it, so a touch at x = 0 gives left -1000
        // rather than -1150 and the whole rect stays in bounds.
        int left = clamp(centerX - touchSize / 2, -1000, 1000 - touchSize);
        int top = clamp(centerY - touchSize / 2, -1000, 1000 - touchSize);
        RectF rectF = new RectF(left, top, left + touchSize, top + touchSize);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top),
                Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * force focus on the point touched
     *
     * @param event the dispatched event
     * @param cam   the camera
     */
    private static void focusOnTouch(MotionEvent event, Camera cam) {
        Parameters params = cam.getParameters();
        Size si = params.getPreviewSize();
        Rect focusRect = touchArea(event.getX(), event.getY(), 1.0f, si);
        cam.cancelAutoFocus();
        if (params.getMaxNumFocusAreas() > 0) {
            List<Area> focusAreas = new ArrayList<>();
            // A single area with weight 800 on the 1..1000 scale that Camera.Area uses.
            focusAreas.add(new Area(focusRect, 800));
            params.setFocusAreas(focusAreas);
        } else {
            Log.i("PickerView", "focus areas not supported");
        }
        // Saved before switching to macro so the callback below can restore it after the focus
        // pass.
        final String currentFocusMode = params.getFocusMode();
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        if (supportedFocusModes != null
                && supportedFocusModes.contains(Parameters.FOCUS_MODE_MACRO)) {
            params.setFocusMode(Parameters.FOCUS_MODE_MACRO);
        }
        // Metering uses a square 1.5 times wider than the focus square around the same point.
        Rect meteringRect = touchArea(event.getX(), event.getY(), 1.5f, si);
        if (params.getMaxNumMeteringAreas() > 0) {
            List<Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Area(meteringRect, 800));
            params.setMeteringAreas(meteringAreas);
        } else {
            Log.i("PickerView", "metering areas not supported");
        }
        cam.setParameters(params);
        // The focus and metering areas stay in place after focusing; only the focus mode is
        // restored.
        cam.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Camera.Parameters params = camera.getParameters();
                params.setFocusMode(currentFocusMode);
                camera.setParameters(params);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                Size si = camera.getParameters().getPreviewSize();
                // A copy is moved instead of the original so the dispatched event keeps its view
                // coordinates; the copy is recycled after use.
                MotionEvent scaled = MotionEvent.obtain(event);
                // Converts view pixels to preview pixels; with a 1080-pixel-wide view and a
                // 1920-wide preview, x = 540 becomes 960.
                scaled.setLocation(event.getX() * si.width / getWidth(),
                        event.getY() * si.height / getHeight());
                focusOnTouch(scaled, camera);
                scaled.recycle();
            }
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastDistance = getFingerSpacing(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newDistance = getFingerSpacing(event);
                    if (newDistance > lastDistance) {
                        // Growing spacing raises the zoom level and shrinking spacing lowers it,
                        // by one step per move event whatever the size of the change.
                        changeZoom(true, camera);
                    } else if (newDistance < lastDistance) {
                        changeZoom(false, camera);
                    }
                    lastDistance = newDistance;
                    break;

            }

        }

        // Returning true for every event keeps the later move and up events of the gesture coming
        // to this view.
        return true;
    }

    /**
     * 获取双指触碰屏幕之间一个距离
     */
    private static float getFingerSpacing(MotionEvent event) {
        // Uses pointers 0 and 1 only; any further fingers are ignored.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    private void changeZoom(boolean out, Camera cam) {
        Parameters params = cam.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            int currentZoom = params.getZoom();
            // Zoom stays within 0..maxZoom; at either end the unchanged value is set again.
            if (out && currentZoom < maxZoom) {
                currentZoom++;
            } else if (!out && currentZoom > 0) {
                currentZoom--;
            }
            params.setZoom(currentZoom);
            cam.setParameters(params);
        } else {
            Log.i("PickerView", "zoom not supported");
        }

    }

    public interface ErrorListener {

        /**
         * isOpenCameraError is true when the first start in surfaceCreated fails and false when a
         * restart in surfaceChanged fails.
         */
        void onError(Throwable error, boolean isOpenCameraError);

    }


    /**
     * clamp the value
     *
     * @param x   the value
     * @param min min
     * @param max max
     */
    private static int clamp(int x, int min, int max) {
        // max is checked first, so if min exceeds max the result is max.
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

}
