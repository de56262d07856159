/*
 * Base of the API request models. The constructor stores the callback, payload bean and viewId,
 * then immediately builds and queues the request through send. send obtains the full URL from
 * ApiRequest and lets the subclass wrap it in a Volley request through createRequest. It then tags
 * the request with viewId and shows the loading dialog when the bean names an activity. On success
 * the subclass's parser turns the body into the result passed to loadNetData. Volley errors are
 * sorted by type in onFailure, and both failure paths end in onError.
 */
package commonlibrary.model;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zalleria.library.Activity.SPIBaseActivity;

import commonlibrary.request.ApiRequest;
import commonlibrary.request.NetErrorCallback;
import commonlibrary.request.NetRequestListener;
import commonlibrary.request.RequestCallback;
import commonlibrary.request.RequestErrorListener;
import commonlibrary.response.BaseResponse;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import java.nio.charset.Charset;

/**
 * One request to the API server. Creating the model sends it: a POST to ApiConfig.baseHost +
 * getUrl() through the app's request queue, tagged with viewId. The parsed bean comes back in
 * {@link NetDataCallback#loadNetData}; a failure goes to whichever error interface the callback
 * also implements. A map with setShowNetDialog shows that activity's loading dialog until the reply.
 */
public abstract class AbstractModel {

    /**
     * The kinds of failure passed to NetRequestListener; onFailure maps each Volley error type to
     * one of them.
     */
    public enum HttpError {
        TimeoutError, NoConnectionError, ServerError, NetworkError, ParseError
    }

    protected final NetDataCallback callback;
    protected final Object bean;
    protected final int viewId;

    public AbstractModel(NetDataCallback callback, Object bean, int viewId) {
        this.callback = callback;
        this.bean = bean;
        this.viewId = viewId;
        // send runs inside this constructor, so the subclass's getUrl, createParser and
        // createRequest run before any subclass field initialiser or constructor body. They can
        // rely only on the fields set here.
        send();
    }

    /** The path of the endpoint, e.g. "/customer/smsLogin". */
    public abstract String getUrl();

    public abstract BaseResponse createParser();

    /** The Volley request that carries this model's parameters to url. */
    protected abstract Request<String> createRequest(String url, Listener<String> listener, ErrorListener errorListener);

    /** The reply's body as text, in the charset it names (UTF-8 when none). */
    static Response<String> text(NetworkResponse response) {
        // Falls back to UTF-8 when the Content-Type header names no charset.
        String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
        // The cache entry is derived from the reply's headers, so Volley caches the body only as
        // those headers allow.
        return Response.success(new String(response.data, Charset.forName(charset)),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    private void send() {
        // Only the URL that ApiRequest builds from the endpoint path, bean and viewId is kept; the
        // object itself is discarded.
        String url = new ApiRequest(getUrl(), bean, true, 1, viewId) {
        }.getUrl();
        Request<String> request = createRequest(url, new Listener<String>() {
            @Override
            public void onResponse(String result) {
                // The dialog is dismissed before the result is handled, on both success and
                // failure, so it closes whatever the callback then does.
                dismissLoading();
                AbstractModel.this.onResponse(result);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                onFailure(error);
            }
        });
        // Tagging with viewId lets Volley's queue cancel every request sent under that id
        // together.
        request.setTag(viewId);
        SPIBaseActivity activity = loadingActivity();
        if (activity != null) {
            // Shown before the request is queued, so the dialog is up before any reply can be
            // delivered.
            activity.showDialog(activity, true, "加载中...");
        }
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    protected void onResponse(String result) {
        Object data = createParser().parserData(result);
        // A parser that returns null counts as a parse failure: it goes to onError with an empty
        // code and never reaches loadNetData.
        if (data == null) {
            onError(HttpError.ParseError, "数据解析失败", "");
        } else if (callback != null) {
            callback.loadNetData(data, viewId);
        }
    }

    private void onFailure(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // The HTTP status as text when the server replied, for example "500", and an empty string
        // when there was no response.
        String code = response == null ? "" : String.valueOf(response.statusCode);
        if (error instanceof TimeoutError) {
            onError(HttpError.TimeoutError, "请求超时", code);
        } else if (error instanceof NoConnectionError) {
            onError(HttpError.NoConnectionError, "网络连接失败", code);
        } else if (error instanceof ServerError) {
            onError(HttpError.ServerError, "服务器错误 " + code, code);
        } else if (error instanceof ParseError) {
            onError(HttpError.ParseError, "数据解析失败", code);
        } else {
            // Any VolleyError type not matched above, such as a plain NetworkError or an
            // AuthFailureError, is reported as NetworkError.
            onError(HttpError.NetworkError, "网络请求失败", code);
        }
    }

    protected void onError(HttpError error, String msg, String code) {
        // The checks are independent: a callback implementing several error interfaces is told
        // through each of them, and one implementing none hears nothing.
        if (callback instanceof NetRequestListener) {
            ((NetRequestListener) callback).onErrorCallBack(error, msg, code, viewId);
        }
        if (callback instanceof NetErrorCallback) {
            ((NetErrorCallback) callback).onNetError(code, msg, viewId);
        }
        if (callback instanceof RequestCallback) {
            ((RequestCallback) callback).onLoadError(code, msg, viewId);
        }
        if (callback instanceof RequestErrorListener) {
            ((RequestErrorListener) callback).onRequestError(code, msg, viewId);
        }
    }

    private SPIBaseActivity loadingActivity() {
        // Only a RequestMap can name an activity; for any other bean no dialog is shown or
        // dismissed.
        if (bean instanceof RequestMap) {
            Activity activity = ((RequestMap) bean).getShowNetDialog();
            // The activity must be an SPIBaseActivity, the type whose showDialog and dismissDialog
            // are used.
            if (activity instanceof SPIBaseActivity) {
                return (SPIBaseActivity) activity;
            }
        }
        return null;
    }

    private void dismissLoading() {
        // Looked up again from the bean rather than stored, so it closes the dialog of whatever
        // activity the map names at reply time.
        SPIBaseActivity activity = loadingActivity();
        if (activity != null) {
            activity.dismissDialog();
        }
    }
}
