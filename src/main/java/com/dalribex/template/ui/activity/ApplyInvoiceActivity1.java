/*
 * Lets the user apply for an invoice on two tabs, electronic and paper, in a ViewPager. Both
 * fragments get the amount and order id from the launching intent's "fapiao_jine" and "orderid"
 * extras. onCreate reads the extras, initData binds the views, and initViewPager then builds the
 * adapter and links the tabs and pages both ways. Leaving by the back icon or the back key posts
 * "apply_invoice_back" on the default EventBus and opens InvoiceActivity2; that same event hides
 * the tab bar here.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.fragment.ElectronicInvoiceFragment;
import com.dalribex.template.fragment.PaperInvoiceFragment;
import com.zalleria.library.fragment.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 申请发票
 */
public class ApplyInvoiceActivity1 extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> invoiceTabTitles = Arrays.asList("电子发票", "纸质发票");
    private InvoicePagerAdapter pagerAdapter;
    private ElectronicInvoiceFragment electronicFragment;
    private PaperInvoiceFragment paperFragment;
    private List<BaseFragment> fragments = new ArrayList<>();
    private String invoiceAmount;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_invoice1);
        setToolBarVisible(View.GONE);
        invoiceAmount = getIntent().getStringExtra("fapiao_jine");
        orderId = getIntent().getStringExtra("orderid");
        // initData must run before initViewPager because it assigns tabLayout and viewPager, which
        // initViewPager dereferences.
        initData();
        initViewPager(savedInstanceState);
    }

    private void initViewPager(Bundle savedInstanceState) {
        // Fragments are created only on a fresh start. After recreation the fields stay null, and
        // FragmentPagerAdapter finds the restored fragments in the FragmentManager by tag, so
        // getItem is not called for them.
        if (savedInstanceState == null) {
            electronicFragment = ElectronicInvoiceFragment.newInstance(invoiceAmount,orderId);
            paperFragment = PaperInvoiceFragment.newInstance(invoiceAmount,orderId);
        }
        pagerAdapter = new InvoicePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Swiping moves the tab indicator, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

    }

    private TextView titleView;
    private ImageView backButton;

    @Override
    public void initData() {
        super.initData();
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                EventBus.getDefault().post("apply_invoice_back");
                gotoActivity(InvoiceActivity2.class);
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText("发票");
        tabLayout = (TabLayout) findViewById(R.id.invoice_tabs);
        viewPager = (ViewPager) findViewById(R.id.invoice_viewpager);
        // A limit of 2 covers both pages, so neither fragment's view is destroyed while the other
        // tab is shown.
        viewPager.setOffscreenPageLimit(2);

    }


    public class InvoicePagerAdapter extends FragmentPagerAdapter {

        public InvoicePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return electronicFragment;
            } else if (position == 1) {
                return paperFragment;
            }
            // Not reached while getCount returns 2.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post("apply_invoice_back");
        gotoActivity(InvoiceActivity2.class);
    }

    /**
     * Named after greenrobot EventBus's main-thread delivery convention; only the
     * "apply_invoice_back" string has an effect.
     */
    public void onEventMainThread(String event) {
        if ("apply_invoice_back".equals(event)) {
            tabLayout.setVisibility(View.GONE);
        }

    }


}
