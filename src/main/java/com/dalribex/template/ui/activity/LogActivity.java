/*
 * Shows the tail of the app log wsm.log from internal storage and lets the user reload it, delete
 * it or upload it. Upload copies the shown text plus a device and time header into upload.log and
 * sends that file with FileUploadTask to errorReportUrl, reporting the outcome by toast. loadLog
 * must succeed before the buttons are wired, since it finishes the screen when no log exists and
 * sets up the views that sendLog reads.
 */
package com.dalribex.template.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.utils.ToastUtils;
import com.zalleria.library.util.FileUploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.HashMap;

public class LogActivity extends BaseActivity {
    /**
     * Where sendLog uploads the log: the log server's report address, a setting that a test or the
     * start may point at another machine.
     */
    public static String errorReportUrl = "http://203.0.113.10:8805/ErrorReport.ashx";
    TextView logText;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_log);
        // When no log exists loadLog has already called finish, so the buttons are not wired.
        if (!loadLog()) return;
        findViewById(AppResources.IdRes.log_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A successful delete closes the screen with a toast; if the delete fails nothing
                // happens and the text stays.
                if (clearLog()) {
                    ToastUtils.showToast(LogActivity.this, "清空");
                    finish();
                }
            }
        });
        findViewById(AppResources.IdRes.log_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadLog();
            }
        });
        findViewById(AppResources.IdRes.log_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLog();
            }
        });

    }

    /**
     * Waits 500 ms so the views have been measured, then scrolls to inner height minus viewport
     * height, clamped at 0; 3000 px of text in a 1200 px view scrolls to 1800.
     */
    public void scrollToBottom(final View scroll, final View inner) {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        }, 500);
    }

    /**
     * Created on the first upload and reused for later ones.
     */
    private ProgressDialog progressDialog;

    public void sendLog() {
        String log = logText.getText().toString();
        // The header goes after the log text and the whole is written to upload.log; an empty or
        // null name means writing failed and nothing is sent.
        String content = writeUploadLog(this, log + buildLogHeader(this));
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // openFileOutput writes into getFilesDir, so the returned name resolves to the written
        // file.
        File file = new File(getFilesDir(), content);
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("idc", "ev_00000000");
            param.put("Type", "000");
            // Besides the file, two fixed form fields are sent; the listener shows a progress
            // dialog while the task runs.
            new FileUploadTask(errorReportUrl, file.getAbsolutePath(), param, new FileUploadTask.UploadListener() {
                @Override
                public void onStart() {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(LogActivity.this);
                    }
                    progressDialog.setMessage("正在上传日志...");
                    progressDialog.show();
                }

                @Override
                public void onProgress(int process) {

                }

                @Override
                public void onResponse(String responseInfo) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Only a reply body of exactly "1" counts as success.
                    if ("1".equals(responseInfo)) {
                        ToastUtils.showToast(LogActivity.this, "日志上传成功");
                    } else {
                        ToastUtils.showToast(LogActivity.this, "日志上传失败");
                    }
                }

                @Override
                public void onError() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast(LogActivity.this, "日志上传失败");
                }


            }).execute((Void) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when the file is missing or cannot be deleted, and on any error.
     */
    public boolean clearLog() {
        try {
            File file = new File(MyApplication.getInstance().getFilesDir(), "wsm.log");
            return file.delete();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns false and finishes the activity when the file is absent or unreadable; otherwise
     * fills the text view and scrolls to the end, and the refresh button calls it again.
     */
    public boolean loadLog() {
        String log = readLogFile();
        if (log == null) {
            ToastUtils.showToast(this, "日志文件没有发现");
            finish();
            return false;
        }
        scrollView = (ScrollView) findViewById(AppResources.IdRes.scrollView);
        logText = (TextView) findViewById(AppResources.IdRes.logtext);
        logText.setText(log);
        scrollToBottom(scrollView, logText);
        return true;
    }

    /**
     * Reads at most the last 100000 characters: for a file of length 150000 it skips 50000 and
     * fills a 100000 buffer; the text is trimmed, and any error gives null.
     */
    public static String readLogFile() {
        try {
            File file = new File(MyApplication.getInstance().getFilesDir(), "wsm.log");
            if (!file.exists()) {
                return null;
            }
            long fileLength = file.length();
            FileReader in = new FileReader(file);
            in.skip(Math.max(0, fileLength - 100000));
            char[] buf = new char[(int) Math
                    .min(fileLength, 100000)];
            in.read(buf);
            in.close();
            return new String(buf).trim();
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 把文本写到 context.getFilesDir()/upload.log
     *
     * @param text
     * @return the file name for the {@code upload.log}. {@code null} if writing fails.
     */
    public static String writeUploadLog(Context context, String text) {
        FileOutputStream fos = null;
        final String fileName = "upload.log";
        try {
            // MODE_PRIVATE replaces any earlier upload.log; the marker line goes first, then the
            // trimmed text.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            OutputStreamWriter fw = new OutputStreamWriter(fos);
            fw.write("{UploadLog}");
            fw.write("\n");
            fw.write(text.trim());
            fw.flush();
            fw.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // On failure the stream is closed quietly and null returned.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        return fileName;
    }

    /**
     * Returns two CRLF-led lines: model, API level and "A" plus the version name in brackets, then
     * the phone's local time; an empty string if the package lookup fails.
     */
    public static String buildLogHeader(Context context) {
        String version = "A";
        String log = "";
        try {
            PackageInfo packageInfo = MyApplication.getInstance().getPackageManager().getPackageInfo(
                    MyApplication.getInstance().getPackageName(), 0);
            version += packageInfo.versionName;
            log = "\r\n" + String.format("\r\n[%s/%s/%s]", Build.MODEL, Build.VERSION.SDK, version);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, hence +1; fields are not zero-padded, so 9:05:07
            // prints as 9:5:7.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            log += "\r\nPhone Datetime:" + String.format("%d/%d/%d %d:%d:%d", year, month, day, hour, minute, second);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return log;
    }
}
