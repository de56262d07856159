package commonlibrary.util;

import android.content.Context;

import java.io.File;

import commonlibrary.application.BaseApplication;

/**
 * Where the app keeps its photos: the camera writes its shot to {@link #getPhotoPath()}, and named
 * photos (such as the two sides of a car) live beside it under {@link #getPhotoPath(String)}.
 */
public class PhotoFileUtils {

    /**
     * The app's own storage folder when this class was loaded: external files dir when there is one,
     * else internal files dir.
     */
    public static String basePath = findBasePath();

    private static final String PHOTO_DIR = "photo";
    private static final String CAMERA_FILE = "camera.jpg";

    private static String findBasePath() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return "";
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** The file the camera writes its shot to. */
    public static String getPhotoPath() {
        return getPhotoPath(CAMERA_FILE);
    }

    /** The path of the named photo in the photo folder; the folder is created if needed. */
    public static String getPhotoPath(String fileName) {
        File dir = new File(findBasePath(), PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
