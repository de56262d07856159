package commonlibrary.request;

/**
 * What a request to the API server is made of: its address, its payload and the id its answer is
 * delivered under.
 */
public interface RequestInfo<T> {
    String getUrl();

    boolean isEnabled();

    int getCode();

    int getPriority();

    T getPayload();
}
