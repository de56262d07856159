/*
 * Supplies AbstractModel's request as a hand-built multipart/form-data POST. createRequest sums
 * the files' lengths into total and reports the start to the param's LoadingListener. getBody then
 * writes, entirely in memory, one part per text field, one part per file with its bytes, and the
 * closing boundary. deliverResponse reports completion before passing the reply to the base
 * listener. The LoadingListener therefore hears (total, 0) and later (total, total).
 */
package commonlibrary.model;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.UpLoaderParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A multipart/form-data POST of an UpLoaderParam: its fields, then its files. The param's
 * LoadingListener hears the byte count when the upload starts (0 sent) and when it is done.
 */
public abstract class AbstractUpLoaderPostModel extends AbstractModel {
    /**
     * Sum of the upload files' sizes in bytes. It is set in createRequest, which runs from the
     * base constructor, and read again in deliverResponse.
     */
    private long total;

    public AbstractUpLoaderPostModel(NetDataCallback callback, Object bean, int viewId) {
        super(callback, bean, viewId);
    }

    @Override
    protected Request<String> createRequest(String url, final Listener<String> listener, ErrorListener errorListener) {
        // A bean of any other type is replaced by a new UpLoaderParam, so the body code always has
        // a param to read.
        final UpLoaderParam param = bean instanceof UpLoaderParam ? (UpLoaderParam) bean : new UpLoaderParam();
        // The timestamp makes the boundary differ between requests; the boundary must not appear
        // inside any field value or file content.
        final String boundary = "----upload" + System.currentTimeMillis();
        total = 0;
        for (File file : param.getFiles().values()) {
            // File.length() returns 0 for a missing file, so such a file adds nothing to total.
            total += file.length();
        }
        if (param.getLoadingListener() != null) {
            param.getLoadingListener().onLoading(total, 0);
        }
        return new Request<String>(Request.Method.POST, url, errorListener) {
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public byte[] getBody() {
                // The whole body, file contents included, is held in memory, so its size grows
                // with the combined size of the files.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    for (Map.Entry<String, String> field : param.getUrlParams().entrySet()) {
                        // Each part opens with a "--" boundary line and a Content-Disposition
                        // header, then a blank line, then the value and a CRLF.
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                                + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n");
                    }
                    for (Map.Entry<String, File> file : param.getFiles().entrySet()) {
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                                + "\"; filename=\"" + file.getValue().getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                        InputStream in = new FileInputStream(file.getValue());
                        try {
                            byte[] buffer = new byte[8192];
                            // Copies until read returns -1 at end of file; the loop also stops if
                            // a read returns 0.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            // Closed in finally, so the file is released even when a read fails.
                            in.close();
                        }
                        write(out, "\r\n");
                    }
                    // The closing boundary carries two trailing dashes, marking the end of the
                    // last part.
                    write(out, "--" + boundary + "--\r\n");
                } catch (IOException e) {
                    // An unreadable file stops body building with an unchecked exception that
                    // wraps the IOException.
                    throw new IllegalStateException("upload file unreadable", e);
                }
                return out.toByteArray();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return text(response);
            }

            @Override
            protected void deliverResponse(String response) {
                if (param.getLoadingListener() != null) {
                    param.getLoadingListener().onLoading(total, total);
                }
                listener.onResponse(response);
            }
        };
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Every boundary line, header and field value is written as UTF-8 bytes.
        out.write(text.getBytes("UTF-8"));
    }
}
