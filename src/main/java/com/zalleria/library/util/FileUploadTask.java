/*
 * The listener's callbacks run on the main thread: onStart before the work, onProgress for each
 * chunk sent, then exactly one of onResponse or onError. doInBackground writes the multipart body
 * by hand: one text part per entry of params, then the file part read in 8 KB chunks, then the
 * closing boundary. Any exception or a non-200 status yields null, which onPostExecute turns into
 * onError, so a missing file or null params also ends in onError.
 */
package com.zalleria.library.util;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one file with some form fields as a multipart POST (the file goes in part "file") and
 * hands back the reply body. Progress is the percentage of the file sent.
 */
public class FileUploadTask extends AsyncTask<Void, Integer, String> {

    public interface UploadListener {
        void onStart();

        void onProgress(int process);

        void onResponse(String responseInfo);

        void onError();
    }

    private static final String LINE_END = "\r\n";
    private final String url;
    private final String path;
    private final HashMap<String, String> params;
    private final UploadListener listener;

    public FileUploadTask(String url, String path, HashMap<String, String> params, UploadListener listener) {
        this.url = url;
        this.path = path;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The boundary must not occur inside any part; a time-based value makes a clash unlikely.
        String boundary = "----upload" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            File file = new File(path);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // A timeout throws, and the catch below turns it into onError.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.writeBytes("--" + boundary + LINE_END);
                // Each field part is the boundary line, its header, a blank line, the value and a
                // closing CRLF.
                out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END);
                // The value is written as UTF-8 bytes because writeBytes keeps only the low byte
                // of each char; a null value is sent as the text "null".
                out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                out.writeBytes(LINE_END);
            }
            out.writeBytes("--" + boundary + LINE_END);
            // Written as UTF-8 for the same reason, so a non-ASCII file name survives.
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
            long total = file.length();
            long sent = 0;
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    // Computed in long so large files do not overflow int. Example: 20000 bytes in
                    // 8192-byte chunks reports 40, 81, then 100. A zero length reports 100 instead
                    // of dividing by zero.
                    publishProgress(total == 0 ? 100 : (int) (sent * 100 / total));
                }
            } finally {
                // Closes the file even when a network write throws.
                in.close();
            }
            // The CRLF ends the file data; the boundary followed by "--" closes the body.
            out.writeBytes(LINE_END + "--" + boundary + "--" + LINE_END);
            out.flush();
            out.close();
            // Any other status, including other 2xx codes, counts as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream body = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            while ((n = body.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            body.close();
            // An empty body gives "", not null, so it still reaches onResponse.
            return reply.toString("UTF-8").trim();
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, success or failure.
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            listener.onError();
        } else {
            listener.onResponse(result);
        }
    }
}
