/*
 * Exercises the networking layer through GetVersionModel and UploadImageModel, which send their
 * request as soon as they are constructed. It checks what reaches the API and what the callbacks
 * receive. Callback results are gathered in the shared results list, and each test waits on it
 * because replies arrive on another thread. The cases are a parsed bean returned with the caller's
 * view id, a connection failure delivered to each error interface the callback implements, and
 * upload progress with the stored file read back from the server. A final case checks that a reply
 * that is not JSON is reported as a parse error.
 */
package commonlibrary.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dalribex.template.StandInTest;
import com.dalribex.template.bean.GetVersionBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.model.GetVersionModel;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.ApiConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import commonlibrary.request.NetRequestListener;
import commonlibrary.request.RequestCallback;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

/** The networking contract: a model posts at once, its bean or its error comes back with its viewId. */
public class AbstractModelTest extends StandInTest {

    /**
     * Filled from callback threads; each test waits on its size or contents before asserting.
     */
    private final List<Object> results = new ArrayList<>();

    private RequestMap versionRequest() {
        RequestMap map = new RequestMap();
        map.put("clientType", "1");
        map.put("ignored", null);
        // The token is computed from the path and the params put before it, so it has to be added
        // last.
        map.put("token", SignUtils.generateSign("/version/channelClient", map));
        return map;
    }

    @Test
    public void modelPostsSignedParamsAndDeliversParsedBeanWithViewId() {
        // The cast gives the lambda its interface; the view id 1111 passed at construction must
        // come back with the bean.
        new GetVersionModel((NetDataCallback) (data, viewId) -> {
            results.add(data);
            results.add(viewId);
        }, versionRequest(), 1111);
        waitUntil(() -> results.size() == 2);

        GetVersionBean bean = (GetVersionBean) results.get(0);
        assertEquals("10000", bean.getCode());
        assertEquals(1111, results.get(1));
        assertEquals("/version/channelClient", api.requests.get(0).getKey());
        assertEquals("1", api.requests.get(0).getValue().get("clientType"));
    }

    /**
     * One object implementing all three error interfaces shows which of them a failure reaches.
     */
    interface ErrorCallbacks extends NetDataCallback, NetRequestListener, RequestCallback {
    }

    @Test
    public void failureReachesEveryErrorInterfaceTheCallbackImplements() {
        // With the server stopped, the request cannot connect.
        api.stop();
        new GetVersionModel(new ErrorCallbacks() {
            @Override
            public void loadNetData(Object data, int viewId) {
                results.add("data");
            }

            @Override
            public void onErrorCallBack(AbstractModel.HttpError error, String msg, String code, int viewId) {
                results.add(error + ":" + viewId);
            }

            @Override
            public void onLoadError(String code, String msg, int viewId) {
                results.add("load:" + viewId);
            }
        }, versionRequest(), 7);
        waitUntil(() -> results.size() == 2);

        // The failure arrives as NoConnectionError on onErrorCallBack and then on onLoadError,
        // both with view id 7, while loadNetData is not called.
        assertEquals(List.of("NoConnectionError:7", "load:7"), results);
    }

    interface UploadCallbacks extends NetDataCallback, Response.LoadingListener {
    }

    @Test
    public void multipartUploadReportsProgressAndReturnsTheStoredPath() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        byte[] bytes = new byte[20_000];
        for (int i = 0; i < bytes.length; i++) {
            // The cast wraps, so the bytes cycle through every byte value and any reordering would
            // show in the comparison.
            bytes[i] = (byte) i;
        }
        Files.write(photo.toPath(), bytes);
        UpLoaderParam param = new UpLoaderParam();
        // Encryption is off, so the stored file can be compared byte for byte with the original.
        param.setIsAes(false);
        param.put("Filedata", photo);
        param.setLoadingListener(new UploadCallbacks() {
            @Override
            public void onLoading(long total, long current) {
                results.add(current + "/" + total);
            }

            @Override
            public void loadNetData(Object data, int viewId) {
            }
        });
        final Object[] bean = new Object[1];
        new UploadImageModel((NetDataCallback) (data, viewId) -> bean[0] = data, param, 1212);
        waitUntil(() -> bean[0] != null);

        // Progress is reported only at the start and at the end: 0 and then all 20,000 bytes.
        assertEquals(List.of("0/20000", "20000/20000"), results);
        String path = ((UploaderImageBean) bean[0]).getData().getRelativePath();
        // The relative path from the reply, appended to the base host, fetches the stored file
        // back.
        try (InputStream in = new URL(ApiConfig.baseHost + "/" + path).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void unparsableReplyIsAnError() {
        // Replaces the version reply with text that is not JSON.
        api.on("/version/channelClient", params -> "not json");
        new GetVersionModel(new ErrorCallbacks() {
            @Override
            public void loadNetData(Object data, int viewId) {
                results.add(data);
            }

            @Override
            public void onErrorCallBack(AbstractModel.HttpError error, String msg, String code, int viewId) {
                results.add(error);
            }

            @Override
            public void onLoadError(String code, String msg, int viewId) {
            }
        }, versionRequest(), 1);
        waitUntil(() -> !results.isEmpty());
        // Only ParseError comes in; no bean reaches loadNetData.
        assertEquals(List.of(AbstractModel.HttpError.ParseError), results);
    }
}
