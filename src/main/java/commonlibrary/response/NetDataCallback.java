package commonlibrary.response;

/** Receives the parsed bean of a reply with the id the request was sent under. */
public interface NetDataCallback<T> {
    void loadNetData(T data, int viewId);
}
