/*
 * Adapts a SizeCallback to an RxJava Consumer: each emitted value is cast to Camera.Size and
 * passed to select, which disposes the helper's subscription before reporting the size.
 */
package com.dalribex.template.camera;

import android.hardware.Camera;

import io.reactivex.functions.Consumer;

// forwards each emitted size to the callback
final class SizeConsumer<T> implements Consumer<T> {

    private final CameraHelper.SizeCallback callback;

    private SizeConsumer(CameraHelper.SizeCallback callback) {
        this.callback = callback;
    }

    static <T> Consumer<T> create(CameraHelper.SizeCallback callback) {
        return new SizeConsumer<>(callback);
    }

    @Override
    public void accept(Object t) {
        callback.select((Camera.Size) t);
    }
}
