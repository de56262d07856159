package commonlibrary.volley;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

/**
 * Volley's StringRequest with a hook that fills the parameters of the request before they are
 * signed; this request adds none of its own.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public RequestMap getRequestMap(RequestMap map) {
        return map;
    }
}
