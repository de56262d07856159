/*
 * Hosts the return-car confirmation screen, which switches between a map fragment and a list
 * fragment under a two-tab radio group. onCreate reads the order id, car coordinates and flag from
 * the intent and builds the map fragment from them. It then binds views, fills the fragment list
 * and wires the tabs, in that order. Checking a tab runs the listener, which shows the fragment at
 * that tab's index through switchFragment, and currentFragment tracks what is on screen so the
 * next switch can hide it. onEventMainThread rebuilds the map fragment from a DataBean and puts it
 * back in the container.
 */
package com.dalribex.template.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.dalribex.template.AppResources;
import com.dalribex.template.AppResources.AnimRes;
import com.dalribex.template.AppResources.IdRes2;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.ReturnCarBean.DataBean;
import com.dalribex.template.fragment.ReturnCarListFragment;
import com.dalribex.template.fragment.ReturnCarMapFragment;
import com.zalleria.library.fragment.BaseFragment;
import com.zalleria.library.util.ActivityRegistry;

import java.util.ArrayList;

/**
 * 确认还车页面
 */
public class ConfrmReturnCarActivity1 extends BaseActivity implements OnClickListener {

    private ImageView backView;
    private RadioGroup titleGroup;
    /**
     * Created once with the activity and kept when the fragment list is rebuilt, unlike
     * mapFragment.
     */
    private ReturnCarListFragment listFragment = ReturnCarListFragment.newInstance();
    private ReturnCarMapFragment mapFragment;
    private ArrayList<BaseFragment> fragments;
    /**
     * Index into fragments: 0 is the map fragment and 1 the list fragment, matching the order
     * initFragmentList adds them.
     */
    private int currentIndex = 0;
    private Fragment currentFragment;
    private FragmentTransaction transaction;
    private String orderId;
    private ImageView rightView;
    private String carLat;
    private String carLon;
    /**
     * Holds the most recently created instance; nothing in this class clears it.
     */
    public static ConfrmReturnCarActivity1 instance;

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("bbb", "onPause:ConfrmReturnCarActivity ============");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Log.e("bbb", "onCreate:ConfrmReturnCarActivity ============");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SetStatusBarColor();
        }
        setContentView(LayoutRes.activity_confirm_return_car1);
        setToolBarVisible(View.GONE);

        orderId = getIntent().getStringExtra("orderId");
        carLat = getIntent().getStringExtra("carLat");
        Log.e("NAV", "onCreate: strCarLat" + carLat);
        carLon = getIntent().getStringExtra("carLon");
        Log.e("NAV", "onCreate: strCarLon" + carLon);
        String flag = getIntent().getStringExtra("flag");
        Log.e("NAV", "onCreate: flag" + flag);
        // The flag extra is only handed to the map fragment and is not kept in a field.
        mapFragment = ReturnCarMapFragment.newInstanceWithCoords(orderId, carLat, carLon, flag);
        ActivityRegistry.getInstance().addActivity(this);
        // initData must run before initRadioGroup because it binds titleGroup, and
        // initFragmentList must too, since the check inside initRadioGroup reads the fragment list
        // at once.
        initData();
        initFragmentList();
        initRadioGroup();

    }

    private void initRadioGroup() {
        titleGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id matching neither tab leaves currentIndex at its previous value, so the
                // same fragment comes back and switchFragment does nothing.
                if (checkedId == IdRes2.returncar_title_map) {
                    currentIndex = 0;
                } else if (checkedId == IdRes2.returncar_title_list) {
                    currentIndex = 1;
                }

                Fragment fragment = getFragmentAt(currentIndex);
                switchFragment(fragment);
            }
        });
        // Checking the map tab fires the listener above, so the map is the first fragment shown;
        // RadioGroup skips the listener when that id is already checked.
        titleGroup.check(IdRes2.returncar_title_map);
    }

    private void switchFragment(Fragment to) {
        // Selecting the fragment already shown does nothing. A fragment added once is afterwards
        // only hidden and shown, so its views and state survive tab switches.
        if (currentFragment != to) {
            if (to != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                if (!to.isAdded()) {
                    if (currentFragment != null)
                        transaction.hide(currentFragment);
                    transaction.add(IdRes2.confirm_returncar_content, to);
                } else {
                    if (currentFragment != null)
                        transaction.hide(currentFragment);
                    transaction.show(to);
                }
                // Allowing state loss lets the switch commit even after the activity state has
                // been saved, but the change is then dropped if the activity is restored.
                transaction.commitAllowingStateLoss();
            }
            // This runs even when to is null, so a missing fragment list leaves nothing recorded
            // as shown.
            currentFragment = to;
        }
    }

    private Fragment getFragmentAt(int index) {
        // Returns null before initFragmentList has run; once the list is filled, index must be 0
        // or 1.
        if (fragments != null && fragments.size() > 0) {
            return fragments.get(index);
        }
        return null;
    }

    private void initFragmentList() {
        fragments = new ArrayList<BaseFragment>();
        fragments.add(mapFragment);
        fragments.add(listFragment);
    }

    @Override
    public void initData() {
        super.initData();
        backView = (ImageView) findViewById(IdRes2.iv_back);
        backView.setOnClickListener(this);
        titleGroup = (RadioGroup) findViewById(IdRes2.rg_returncar_title);
        rightView = (ImageView) findViewById(IdRes2.iv_right);
        rightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            // Back opens the order detail for the same order, with false as the last argument, and
            // then closes this screen, the same as the hardware back key below.
            OrderDetailActivity.launch(this, orderId, false);
            finish();
        } else if (v == rightView) {
            // The parking search opens over this screen, which stays open underneath.
            SeachParkingLotActivity.start(this, orderId);
            overridePendingTransition(AnimRes.slide_in_from_park_bottom, AnimRes.myfadeout);
        }
    }

    /**
     * Rebuilds the map fragment from the event data and reselects the map tab, then replaces the
     * container content with the new map fragment in its own transaction.
     */
    public void onEventMainThread(DataBean dataBean) {
        // The rebuilt map fragment gets the order id, carLat and the event's DataBean instead of
        // the intent's longitude and flag.
        mapFragment = ReturnCarMapFragment.newInstance(orderId, carLat, dataBean);
        initFragmentList();
        // Re-checking the map tab only reaches switchFragment when the list tab was selected;
        // otherwise the replace below alone swaps the content.
        initRadioGroup();
        transaction = getSupportFragmentManager().beginTransaction();
        // replace removes every fragment already in the container, and setting currentFragment
        // afterwards makes the next tab switch hide the new map fragment.
        transaction.replace(AppResources.IdRes2.confirm_returncar_content, mapFragment);
        transaction.commitAllowingStateLoss();
        currentFragment = mapFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is handled; held-key repeats go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            OrderDetailActivity.launch(this, orderId, false);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
