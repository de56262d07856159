package commonlibrary.volley;

import android.app.Activity;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The parameters of one request. A null value is dropped, as the map cannot hold it.
 */
public class RequestMap {
    protected final ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<>();
    private boolean isAes = true;
    private Activity showNetDialog;

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public ConcurrentHashMap<String, String> getUrlParams() {
        return urlParams;
    }

    public boolean isAes() {
        return isAes;
    }

    public void setIsAes(boolean isAes) {
        this.isAes = isAes;
    }

    /** The activity whose loading dialog shows until the reply. */
    public void setShowNetDialog(Activity activity) {
        this.showNetDialog = activity;
    }

    public Activity getShowNetDialog() {
        return showNetDialog;
    }
}
