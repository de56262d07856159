package commonlibrary.request;

/** Told of a failed request: the error code, its message and the request's id. */
public interface NetErrorCallback {
    void onNetError(String result, String msg, int viewId);
}
