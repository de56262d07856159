/*
 * Opens the default camera and picks a preview size from a list. selectPreviewSize sorts the sizes
 * largest first, streams them on a computation thread, keeps wide ones within a pixel cap and
 * hands the first survivor to a SizeCallback on the main thread; select disposes the stored
 * subscription so only one size is delivered. When nothing passes, completion or an error falls
 * back to the largest rejected wide size, then to the largest size overall.
 */
package com.dalribex.template.camera;

import android.hardware.Camera;
import android.support.annotation.Nullable;

import com.dalribex.template.MyApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraHelper {

    @Nullable
    public static Camera openCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    public static boolean isWideScreen(Camera.Size size) {
        double wh = (double) size.width / size.height;
        // Only ratios near 16:9 pass: 1920x1080 gives 1.778 and passes, while 1440x1080 gives
        // 1.333 and is rejected.
        return wh > 1.68 && wh < 1.87;//16:9 = 1.778  18:9 = 2.0 20:9 = 2.1
    }

    /**
     * Held so SizeCallback.select can cancel the stream once a size has been chosen.
     */
    public Disposable disposable;

    /**
     * Expects a non-empty list, since the fallback reads sizes.get(0); the list is sorted in
     * place, so that element is then the largest.
     */
    public void selectPreviewSize(boolean wideScreenOnly, List<Camera.Size> sizes
            , SizeCallback sizeCallback, long pixelLimit) {
        // sizes over the limit are remembered as a fallback
        final List<Camera.Size> previews = new ArrayList<>();
        disposable = Observable.<List<Camera.Size>>just(sizes).map(new Function<List<Camera.Size>, List<Camera.Size>>() {
            @Override
            public List<Camera.Size> apply(List<Camera.Size> sizesParam) {
                // Negating the ascending comparison orders sizes by area from largest to smallest,
                // so the first size passing the filters is the biggest acceptable one.
                Collections.sort(sizesParam, (lhs, rhs) -> -compareInts(lhs.width * lhs.height, rhs.width * rhs.height));
                return sizesParam;
            }
        }).flatMap((Function<Iterable, Observable<Camera.Size>>) Observable::fromIterable).filter((Predicate<Camera.Size>) size -> isWideScreen(size)).filter(new Predicate<Camera.Size>() {
            @Override
            public boolean test(Camera.Size size) {
                boolean shouldSelect;
                if (wideScreenOnly) {
                    // Example with a 2,073,600 limit: 3840x2160 is rejected and stored, then
                    // 1920x1080 passes and is delivered.
                    shouldSelect = (long) size.width * size.height <= pixelLimit;
                } else {
                    // Without the flag the cap is the screen's pixel area instead of pixelLimit;
                    // the wide-ratio filter above still applies.
                    shouldSelect = (long) size.width * size.height <= MyApplication.screenHeight * MyApplication.screenWidth;
                }
                if (!shouldSelect) {
                    previews.add(size);
                }
                return shouldSelect;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(SizeConsumer.create(sizeCallback), new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if ((previews.size() > 0)) {
                    sizeCallback.select(previews.get(0));
                } else {
                    sizeCallback.select(sizes.get(0));
                }
            }
        }, () -> {
            if (previews.size() > 0) {
                sizeCallback.select(previews.get(0));
            } else {
                sizeCallback.select(sizes.get(0));
            }
        });
    }

    /**
     * Being an inner class, each callback is created from a CameraHelper instance and disposes
     * that instance's subscription before reporting.
     */
    public abstract class SizeCallback {

        public abstract void onSizeChosen(Camera.Size size);

        void select(Camera.Size size) {
            if (disposable != null) {
                disposable.dispose();
            }
            onSizeChosen(size);
        }

    }

    public static void cancelFocus(Camera cameraInstance) {
        try {
            // Cancels any autofocus pass in progress; errors are only logged.
            cameraInstance.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int compareInts(int lhs, int rhs) {
        return lhs < rhs ? -1 : lhs == rhs ? 0 : 1;
    }

}
