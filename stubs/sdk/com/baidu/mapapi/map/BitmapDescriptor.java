package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker or info window, kept
 * as a bitmap (a resource image is loaded when first asked for).
 */
public class BitmapDescriptor {

    private Bitmap bitmap;
    private int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The image, or null once recycled or when the resource can't be loaded. */
    public Bitmap getBitmap() {
        Context context = SDKInitializer.getContext();
        if (bitmap == null && resourceId != 0 && context != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        return bitmap;
    }

    /** Drops this descriptor's image; markers drawn from it keep theirs. */
    public void recycle() {
        bitmap = null;
        resourceId = 0;
    }
}
