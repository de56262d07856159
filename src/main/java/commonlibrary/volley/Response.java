package commonlibrary.volley;

/**
 * Listeners this project adds to Volley's own (com.android.volley.Response).
 */
public class Response {
    /** Told how many of the upload's bytes have been sent. */
    public interface LoadingListener {
        void onLoading(long total, long current);
    }
}
