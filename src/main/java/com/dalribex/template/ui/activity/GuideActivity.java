/*
 * Shows a four-page swipeable guide made of GuideFragment pages, with a close button that opens
 * MainActivity2 and finishes this screen. onCreate registers the activity with ActivityRegistry
 * and builds the pager. It also records the current app version code under the key
 * "spi_first_open" in ShareData.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.dalribex.template.AppResources;
import com.dalribex.template.fragment.GuideFragment;
import com.zalleria.library.util.ActivityRegistry;
import com.zalleria.library.util.DeviceInfo;
import com.zalleria.library.tools.sharedata.ShareData;

public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {



    private ViewPager viewPager;
    private ImageButton closeButton;//关闭按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) { // API 19才能使用
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ActivityRegistry.getInstance().addActivity(this);
        setContentView(com.dalribex.template.AppResources.LayoutRes.guide_layout);
        initViews();
        // Initialised just before the write that follows, with this activity as context.
        ShareData.init(GuideActivity.this);
        ShareData.setShareIntData("spi_first_open", DeviceInfo.getVersionCode(this));
    }

    public void initViews() {
        viewPager = (ViewPager) findViewById(AppResources.IdRes2.guide_viewpage);
        closeButton= (ImageButton) findViewById(AppResources.IdRes2.btn_close);
        closeButton.setOnClickListener(this);
        GuidePagerAdapter fragmentPagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentPagerAdapter);
        // All three page callbacks below are empty, so swiping changes nothing else on screen.
        viewPager.setOnPageChangeListener(this);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }


    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onClick(View v) {
        // Only the close button is wired to this listener; the id check picks it out.
        if(v.getId()== AppResources.IdRes2.btn_close){
            goToMain();
        }
    }

    public void goToMain(){
        startActivity(new Intent(this, MainActivity2.class));
        GuideActivity.this.finish();
    }

    /**
     * Page content depends only on position: page n is GuideFragment.newInstance(n) for n from 0
     * to 3, because getCount returns 4.
     */
    class GuidePagerAdapter extends FragmentPagerAdapter {
        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return GuideFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
