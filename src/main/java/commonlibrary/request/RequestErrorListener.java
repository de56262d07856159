package commonlibrary.request;

/** Told of a failed request: the code, its message and the request's id. */
public interface RequestErrorListener {
    void onRequestError(String data, String msg, int viewId);
}
