package commonlibrary.volley;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The parameters of a multipart upload: form fields, files, and who is told of the progress.
 */
public class UpLoaderParam extends RequestMap {
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>();
    private Response.LoadingListener loadingListener;

    public void put(String key, File file) {
        if (key != null && file != null) {
            files.put(key, file);
        }
    }

    public LinkedHashMap<String, File> getFiles() {
        return files;
    }

    public void setLoadingListener(Response.LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public Response.LoadingListener getLoadingListener() {
        return loadingListener;
    }
}
