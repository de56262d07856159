/*
 * Turns a picked image's file Uri into a MediaStore content Uri by looking up its decoded path in
 * the external images table. Any other Uri, or a path with no matching row, is returned unchanged.
 */
package com.dalribex.template.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片Uri工具类
 */
public class ImageUriUtils {

    /**
     * 把file类型的图片Uri转换为媒体库的content Uri，查不到时返回原Uri
     */
    public static Uri resolveImageUri(Intent data, Context ctx) {
        Uri uri = data.getData();
        String type = data.getType();
        String scheme = uri.getScheme(); //获取URI的scheme(访问机制){file, content, http}

        // Only file Uris whose MIME type is absent or an image type are looked up; content and
        // http Uris pass straight through.
        if (scheme.equals("file") && (type == null || type.contains("image/"))) {
            String path = uri.getEncodedPath();
            if (path != null) {
                // The DATA column holds plain paths, so escapes are undone first, e.g.
                // "/sdcard/a%20b.jpg" becomes "/sdcard/a b.jpg".
                path = Uri.decode(path);
                //路径作为查询参数传入，不拼接进查询语句
                ContentResolver cr1 = ctx.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=?")
                        .append(")");
                Cursor cur = cr1.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                // Holds the column index first and then the row's _ID; with several rows the last
                // one wins, and 0 after the loop means no row matched.
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                }
                cur.close();
                if (index == 0) {
                    //do nothing
                } else {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                    if (uri_temp != null) {
                        uri = uri_temp;
                    }
                }
            }
        }
        return uri;
    }
}
