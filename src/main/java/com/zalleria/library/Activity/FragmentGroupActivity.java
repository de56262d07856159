package com.zalleria.library.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * A screen that shows one of a group of fragments in its container. Once the screen is created the
 * base calls initFragments, where the subclass shows its first fragment with showFragment(id). Each
 * fragment is built from getFragmentClass(id) with getFragmentArgs(id) and reused when shown again.
 */
public abstract class FragmentGroupActivity extends SPIBaseActivity {

    private static final String KEY_CURRENT_TAG = "fragment_group:current";

    private Fragment currentFragment;

    protected abstract int getContainerId();

    protected abstract Class<? extends Fragment> getFragmentClass(int id);

    /** The arguments of the fragment for id; null for none. */
    protected Bundle getFragmentArgs(int id) {
        return null;
    }

    /** Shows the first fragment; called once the subclass's onCreate has set the content view. */
    protected abstract void initFragments();

    /** Called after the fragment for id has been put in the container. */
    public void onFragmentReady(Fragment fragment, int id) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null && currentFragment == null) {
            currentFragment = getSupportFragmentManager()
                    .findFragmentByTag(savedInstanceState.getString(KEY_CURRENT_TAG));
        }
        initFragments();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentFragment != null) {
            outState.putString(KEY_CURRENT_TAG, currentFragment.getTag());
        }
    }

    /** Shows the fragment for id in the container, hiding the one shown before. */
    protected void showFragment(int id) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = "fragment_group:" + id;
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment);
        }
        if (fragment == null) {
            fragment = Fragment.instantiate(this, getFragmentClass(id).getName(), getFragmentArgs(id));
            transaction.add(getContainerId(), fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        onFragmentReady(fragment, id);
    }
}
