/*
 * Supplies AbstractModel's request as a Volley StringRequest. Its form fields are built once,
 * while createRequest runs from the base constructor, and getParams returns them. A bean that is
 * not a RequestMap sends an empty form. The reply body is decoded through the shared text helper,
 * so its charset is honoured.
 */
package commonlibrary.model;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.zalleria.library.util.JsonUtils;
import com.zalleria.library.util.StringEncoder;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.HashMap;
import java.util.Map;

/**
 * A form POST of a RequestMap. By default (isAes) the parameters travel as one field, "Param", the
 * encoded JSON of the map; otherwise each parameter is its own field.
 */
public abstract class AbstractStrPostModel extends AbstractModel {

    public AbstractStrPostModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    protected Request<String> createRequest(String url, Listener<String> listener, ErrorListener errorListener) {
        // Built before the request object, so getParams returns the same map however often Volley
        // asks for it.
        final Map<String, String> form = new HashMap<>();
        if (bean instanceof RequestMap) {
            RequestMap map = (RequestMap) bean;
            if (map.isAes()) {
                // The whole parameter map becomes one JSON string, passed through StringEncoder
                // and sent under the single key.
                form.put("Param", StringEncoder.encode(JsonUtils.toJson(map.getUrlParams())));
            } else {
                // Plain mode copies every parameter as its own form field.
                form.putAll(map.getUrlParams());
            }
        }
        return new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return text(response);
            }
        };
    }
}
