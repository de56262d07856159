/*
 * Shows a non-cancelable dialog that downloads an update package as soon as it is shown and
 * reports progress in a bar and a percent label. The package is written to a fixed file, checked
 * to be signed with the same certificates as the running app, then handed to an install intent
 * while every registered activity is finished. A failed download, a signer mismatch or a zero
 * total size switches the dialog to a failed state whose buttons retry or leave. The right button
 * passes the forced-update flag to the OnChoiceListener, which must be set before that button is
 * clicked.
 */
package com.dalribex.template.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.bean.GetVersionBean;
import com.dalribex.template.utils.ImagePicker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.zalleria.library.util.ApkInstallUtils;

import com.zalleria.library.util.ActivityRegistry;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadDialog implements View.OnClickListener{
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView guideText;
    private TextView leftButton;
    private TextView rightButton;
    private Context context;
    private RelativeLayout buttonLayout;
    /**
     * getIsForced equal to "1" marks a forced update, and getClientDownUrl gives the package URL.
     */
    private GetVersionBean.DataEntity view;
    private String downloadPath;
    public DownloadDialog(Context context, GetVersionBean.DataEntity view) {
        this.context = context;
        this.view = view;
        LayoutInflater factory = LayoutInflater.from(context);
        View dialogLayout = factory.inflate(R.layout.download_dialog, null);
        guideText = (TextView)dialogLayout.findViewById(R.id.tv_download_guide);
        progressBar = (ProgressBar)dialogLayout.findViewById(R.id.pg_download_progressBar);
        progressText = (TextView)dialogLayout.findViewById(R.id.tv_progress);
        leftButton = (TextView)dialogLayout.findViewById(R.id.tv_downlod_left);
        leftButton.setOnClickListener(this);
        rightButton = (TextView)dialogLayout.findViewById(R.id.tv_download_right);
        rightButton.setOnClickListener(this);
        buttonLayout = (RelativeLayout)dialogLayout.findViewById(R.id.rlt_download_btn);
        // "1" is the receiver of equals, so a null flag counts as not forced.
        if("1".equals(view.getIsForced())){
            rightButton.setText("退出");
        }else{
            rightButton.setText("取消");
        }
        dialog = new Dialog(context, R.style.download_dialog_style);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(false);
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        // Width is integer 4/5 of the display width, e.g. 1080 * 4 / 5 = 864; height follows the
        // content.
        dialog.getWindow().setLayout(display.getWidth()*4/5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The download starts right after show with no confirm step.
     */
    public void show()
    {
        dialog.show();
        startDownload();
    }

    private void startDownload()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        File f = ImagePicker.getDir("/apk");
        // Every attempt, retries included, writes to this same path.
        downloadPath = f.getAbsolutePath() + "/abc.apk";
        client.get(context,view.getClientDownUrl() , new FileAsyncHttpResponseHandler(new File(downloadPath), false,false)
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File errorResponse) {
                showDownloadFailed();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                // The file is checked before it is handed to the installer; a mismatch is shown as
                // a plain download failure.
                if (!hasSameSigner(new File(downloadPath)))
                {
                    showDownloadFailed();
                    return;
                }
                // When the intent is null no installer starts, yet all activities are still
                // finished.
                Intent intent = ApkInstallUtils.getInstallIntent(context, new File(downloadPath));
                if (intent != null)
                {
                    context.startActivity(intent);
                }
                ActivityRegistry.getInstance().finishAll();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                updateProgress(totalSize, bytesWritten);
            }
        });
    }


    /**
     * True only when both the archive and the installed app report at least one signature and the
     * two sets are equal; HashSets ignore order and duplicates. An unreadable archive or a missing
     * package yields false.
     */
    private boolean hasSameSigner(File apk)
    {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0)
                return false;
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Percent is curSize*100/totalSize in long arithmetic before the int cast, e.g. 512 of 2048
     * bytes gives 25. A total of 0 becomes -1, so nothing divides by zero, and is then shown as a
     * failure.
     */
    private void updateProgress(long totalSize,long curSize)
    {
        if (totalSize == 0)
            totalSize = -1;
        int progress = (int)(curSize*100/totalSize);
        if (totalSize == -1)//下载失败
        {
            showDownloadFailed();
        }
        else
        {
            // Exactly 100 also changes the guide text; any other value only updates the bar and
            // label.
            if (progress != 100)
            {
                progressBar.setProgress(progress);
                progressText.setText(progress+"%");
            }
            else
            {
                guideText.setText("下载完成");
                progressBar.setProgress(100);
                progressText.setText("100%");
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_downlod_left)
        {
            restartDownload();
        }
        else if (id == R.id.tv_download_right)
        {
            dialog.dismiss();
            // The dialog closes first, then the callback gets true for a forced update and false
            // otherwise.
            callback.onChoice("1".equals(view.getIsForced()));
        }
    }

    /**
     * Hides the buttons and resets the guide text before downloading again into the same file.
     */
    private void restartDownload()
    {
        guideText.setText("下载中...");
        buttonLayout.setVisibility(View.GONE);
        startDownload();
    }

    /**
     * Shows the button layout so the user can retry or leave, and resets progress to 0%.
     */
    private void showDownloadFailed()
    {
        guideText.setText("下载失败");
        buttonLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressText.setText("0%");

    }

    private OnChoiceListener callback;
    public void setCallback(OnChoiceListener callback) {
        this.callback = callback;
    }

    public interface OnChoiceListener{
        public void onChoice(boolean clearData);
    }
}
