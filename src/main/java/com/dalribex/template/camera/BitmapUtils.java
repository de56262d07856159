/*
 * Loads image files downsampled to fit a pixel budget and crops bitmaps to a fixed region.
 * loadScaledBitmap reads only the bounds first, asks calculateScale for a linear factor, then
 * decodes and resizes; cropBitmap scales a rectangle given in 1280x720 terms to the bitmap's own
 * size.
 */
package com.dalribex.template.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {
    /**
     * Returns the linear shrink factor whose square divides the pixel count down to the limit;
     * e.g. 4000x3000 is 12,000,000 pixels, and a 3,000,000 limit gives sqrt(4) = 2, so the target
     * becomes 2000x1500.
     */
    public static double calculateScale(final BitmapFactory.Options options, long pixelLimit) {
        final long pixels = options.outWidth * options.outHeight;
        return pixels <= pixelLimit ? 1d
                : Math.sqrt(((double) pixels) / pixelLimit);
    }

    public static Bitmap loadScaledBitmap(File imageFile, long pixelLimit) {
        final BitmapFactory.Options data = new BitmapFactory.Options();
        data.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.toString(), data);
        double scale = calculateScale(data, pixelLimit);
        final int targetWidth = (int) (data.outWidth / scale);
        final int targetHeight = (int) (data.outHeight / scale);
        // The second pass decodes subsampled close to the budget and then scales to the exact size.
        data.inJustDecodeBounds = false;
        // Truncating keeps the subsample no coarser than the target, so a scale of 2.5 decodes at
        // 1/2 and the resize below removes the rest.
        data.inSampleSize = Math.max(1, (int) scale);
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.toString(), data);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
        // createScaledBitmap can return the source itself when the size is unchanged, and
        // recycling it then would free the returned bitmap.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    public static Bitmap cropBitmap(Bitmap bitmap) {
        // the horizontal scale also compensates for the navigation bar on both sides
        double dx = bitmap.getWidth() / (double) 1280 * ((double) 1280 / (1280 - DisplayUtils.pxToDp(DisplayUtils.getNavigationBarHeight()) * 2));
        double dy = bitmap.getHeight() / (double) 720;

        int left = 52;
        int top = 80;
        int width = 1046;
        int height = 588;
        // Each edge is scaled by dx or dy and rounded to the nearest pixel by adding 0.5 before
        // truncation.
        bitmap = Bitmap.createBitmap(bitmap, (int) (left * dx + 0.5), (int) (top * dy + 0.5), (int) (width * dx + 0.5), (int) (height * dy + 0.5));

        return bitmap;

    }
}
