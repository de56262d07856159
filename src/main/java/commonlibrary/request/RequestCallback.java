package commonlibrary.request;

/** Told of a failed request: the code, its message and the request's id. */
public interface RequestCallback {
    void onLoadError(String code, String msg, int viewId);
}
