/*
 * Shows a single InvoiceFragment in the fl_content container, hides the shared toolbar and uses
 * its own title bar. In that bar the back arrow closes the screen and the right-hand text opens
 * InvoiceHistoryActivity. The fragment hooks give the same answers whatever the location is.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseFragmentGroupActivity;
import com.dalribex.template.fragment.InvoiceFragment;

public class InvoiceActivity extends BaseFragmentGroupActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvTitleRight;
    FrameLayout flContent;

    @Override
    protected void initFragments() {
        showFragment(AppResources.IdRes2.fl_content);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass(int location) {
        // The location is ignored, so every slot gets InvoiceFragment.
        return InvoiceFragment.class;
    }

    @Override
    protected Bundle getFragmentArgs(int location) {

        // No arguments are passed, so the fragment is created without a Bundle.
        return null;
    }

    @Override
    protected int getContainerId() {
        return AppResources.IdRes2.fl_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before bindView runs, because bindView looks up its views by id
        // on the activity.
        setContentView(AppResources.LayoutRes.activity_website_letter);
        setToolBarVisible(View.GONE);
        // The view argument is not used, since every lookup goes through the activity.
        bindView(null);
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            this.finish();
        } else if (v == tvTitleRight){//历史发票
            gotoActivity(InvoiceHistoryActivity.class);
        }
    }

    public void bindView(View view) {
        flContent = (FrameLayout) findViewById(AppResources.IdRes2.fl_content);
        ivBack = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        ivBack.setOnClickListener(this);

        tvTitle = (TextView)findViewById(AppResources.IdRes2.tv_title_top);
        tvTitle.setText(getString(AppResources.StringRes.text_user_invoice));

        tvTitleRight = (TextView)findViewById(AppResources.IdRes2.tv_title_right);
        tvTitleRight.setText(AppResources.StringRes.make_out_invoice_history);
        tvTitleRight.setOnClickListener(this);

    }
}
