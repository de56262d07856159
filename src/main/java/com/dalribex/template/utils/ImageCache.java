/*
 * Stores and reads bitmaps in a DiskLruCache on disk, keyed by the MD5 hex of each URL.
 * openDiskCache places the cache under the external or internal cache directory and ties it to the
 * app version code. The save, read and remove helpers all hash the given string with md5Key, so
 * the same URL must be used for each of them. saveBitmapAsync runs saves on one shared background
 * thread.
 */
package com.dalribex.template.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片缓存工具类
 */

public class ImageCache {
    /**
     * Created lazily on the first async save and then reused, so saves run one at a time in the
     * order they were submitted.
     */
    private static ExecutorService executor;

    /**
     * 打开DiskLruCache，可以指定缓存大小
     *
     * @param context    上下文
     * @param uniqueName 缓存路径
     * @param maxSize    缓存大小，字节单位
     * @return
     */
    public static DiskLruCache openDiskCache(Context context, String uniqueName, long maxSize) {
        DiskLruCache diskLruCache = null;
        try {
            File cacheDir = getCacheFile(uniqueName, context);
            // DiskLruCache discards existing entries when the app version passed to open differs
            // from the one on disk, so each app update starts with an empty cache.
            int appVersion = getAppVersionCode(context);
            // valueCount一般为1
            diskLruCache = DiskLruCache.open(cacheDir, appVersion, 1, maxSize);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when opening failed, so callers must handle a null cache; the helpers below return
        // false or null for it.
        return diskLruCache;
    }

    /**
     * 打开DiskLruCache，默认10M的大小
     *
     * @param context    上下文
     * @param uniqueName 缓存路径
     * @return
     */
    public static DiskLruCache openDiskCache(Context context, String uniqueName) {
        // 10 * 1024 * 1024 is 10485760 bytes.
        return openDiskCache(context, uniqueName, 10 * 1024 * 1024);
    }

    /** Closes a cache from openDiskCache; a null cache is skipped. */
    public static void closeDiskCache(DiskLruCache diskLruCache) {
        if (diskLruCache == null) {
            return;
        }
        try {
            diskLruCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到DiskLruCache
     *
     * @param diskLruCache
     * @param bitmap
     * @param url
     * @return
     */
    public static boolean saveBitmap(DiskLruCache diskLruCache, Bitmap bitmap, String url) {
        // Uses JPEG at quality 100, so any alpha channel in the bitmap is not kept.
        return saveBitmapWithFormat(diskLruCache, bitmap, url, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * 异步保存图片到DiskLruCache
     *
     * @param diskLruCache
     * @param bitmap
     * @param url
     */
    public static void saveBitmapAsync(final DiskLruCache diskLruCache, final Bitmap bitmap, final String url) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The boolean result of saveBitmap is not passed back to the caller.
                saveBitmap(diskLruCache, bitmap, url);
            }
        });
    }

    /**
     * 保存图片到DiskLruCache，可以指定图片格式和质量
     *
     * @param diskLruCache
     * @param bitmap
     * @param url
     * @return
     */
    public static boolean saveBitmapWithFormat(DiskLruCache diskLruCache, Bitmap bitmap, String url, Bitmap.CompressFormat format, int quality) {
        boolean success = false;
        if (diskLruCache == null || bitmap == null || (url == null || TextUtils.isEmpty(url))) {
            return false;
        }
        try {
            // edit returns null while another edit of the same key is open; in that case nothing
            // is written and false is returned.
            DiskLruCache.Editor edit = diskLruCache.edit(md5Key(url));
            if (edit != null) {
                // index和valueCount对应openDiskCache第三个参数，一般指定为0
                OutputStream outputStream = edit.newOutputStream(0);
                // The output stream is closed before commit or abort ends the edit.
                boolean compressed = bitmap.compress(format, quality, outputStream);
                outputStream.close();
                if (compressed) {
                    // Only a successful compress commits the entry, and the abort below discards
                    // the partial write.
                    edit.commit();
                    success = true;
                } else {
                    edit.abort();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 从DiskLruCache中获取图片的文件输入流
     *
     * @param diskLruCache
     * @param url
     * @return
     */
    public static InputStream getInputStream(DiskLruCache diskLruCache, String url) {
        if (diskLruCache == null || (url == null || TextUtils.isEmpty(url))) {
            return null;
        }
        String key = md5Key(url);
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (snapshot != null) {
            // The caller owns this stream and must close it, as getBitmap does; a missing key or a
            // read error gives null.
            return snapshot.getInputStream(0);
        }
        return null;
    }

    /**
     * 从DiskLruCache中获取文件，并转换为Bitmap
     *
     * @param diskLruCache
     * @param url
     * @return
     */
    public static Bitmap getBitmap(DiskLruCache diskLruCache, String url) {
        InputStream inputStream = getInputStream(diskLruCache, url);
        if (inputStream != null) {
            try {
                // decodeStream returns null for data it cannot decode, so a null result means
                // either a cache miss or an entry that could not be decoded.
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static File getCacheFile(String uniqueName, Context context) {
        String cachePath;
        // Uses external cache when mounted or not removable; falls back to internal cache when
        // getExternalCacheDir returns null.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    public static int getAppVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        // Defaults to 1 if the package lookup fails, which gives the cache a fixed version in that
        // case.
        int versionCode = 1;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean removeEntry(DiskLruCache diskLruCache, String key) {
        if (diskLruCache == null || (key == null || TextUtils.isEmpty(key))) {
            return false;
        }
        try {
            // The key is hashed the same way as in saveBitmap, so pass the original URL, not a key
            // that is already hashed.
            return diskLruCache.remove(md5Key(key));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String md5Key(String key) {
        String cacheKey;
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            // getBytes() uses the platform default charset.
            digest.update(key.getBytes());
            cacheKey = toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // The fallback key is the decimal hashCode, which is shorter than a 32-character MD5
            // hex and may begin with a minus sign.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Pads single-digit bytes so each byte takes two characters: 0x0A gives "a", which
            // becomes "0a", and the 16 bytes of an MD5 make 32 characters.
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }
}
