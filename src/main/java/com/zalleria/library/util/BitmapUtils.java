package com.zalleria.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import commonlibrary.application.BaseApplication;
import commonlibrary.util.PhotoFileUtils;

/**
 * Loads photos scaled down for upload, turns them upright, and saves them as JPEG files.
 */
public class BitmapUtils {

    /** Longest side a decoded photo keeps, in pixels. */
    private static final int MAX_SIDE = 1280;

    /** Decodes the file at path, sampled down so that neither side is much above 1280 px; null if it fails. */
    public static Bitmap decodeSampledBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The clockwise rotation that the photo's EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** Returns the bitmap turned by degree; null stays null. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves the bitmap under the photo folder (PhotoFileUtils.getPhotoPath(name)); true on success. */
    public static boolean saveBitmap(String name, Bitmap bitmap) {
        return writeJpeg(new File(PhotoFileUtils.getPhotoPath(name)), bitmap) != null;
    }

    /** Saves the bitmap to a new file of its own in the cache folder, ready for upload; null on failure. */
    public static File saveTempBitmap(Bitmap bitmap) {
        try {
            File file = File.createTempFile("upload", ".jpg", BaseApplication.getInstance().getCacheDir());
            return writeJpeg(file, bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    private static File writeJpeg(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
