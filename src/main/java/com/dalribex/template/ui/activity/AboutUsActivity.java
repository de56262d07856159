/*
 * Shows the app's version name under a fixed label, with any "-debug" marker taken out. onCreate
 * sets the layout, binds the text view, then fills it.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.zalleria.library.util.DeviceInfo;

public class AboutUsActivity extends BaseActivity {

    TextView versionNameView;

    @Override
    public void bindView(View view) {
        versionNameView = (TextView) findViewById(R.id.version_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // This must follow setContentView; before that, findViewById finds no version view and
        // setText would fail.
        bindView(null);
        // String.valueOf turns a null version into the text "null", so the contains check below
        // never throws.
        String versionName = String.valueOf(DeviceInfo.getVersionName(this));
        if (versionName.contains("-debug")) {
            // replace removes every occurrence of the marker; for example, "x-debug" becomes "x".
            String versionTmp = versionName.replace("-debug", "");
            versionName = versionTmp;
        }

        versionNameView.setText("版本号" + versionName);
    }

}
