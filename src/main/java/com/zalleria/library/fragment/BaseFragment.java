/*
 * Gives support-library fragments shared helpers: swapping a fragment into a container, starting
 * an activity, showing a toast, checking text and connectivity, and closing a held progress
 * dialog. onRefreshComplete does nothing here and is the hook that pull-to-refresh subclasses
 * override.
 */
package com.zalleria.library.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import commonlibrary.application.BaseApplication;

public abstract class BaseFragment extends Fragment {

	/**
	 * Private, so only this class assigns it; dismissProgressDialog nulls it after cancelling, so
	 * a second call does nothing.
	 */
	private ProgressDialog progressDialog;

	public void switchFragment(FragmentActivity activity, Fragment fragment,
							   int resId) {
		FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// Whatever sits in the container is detached before replace swaps in the new fragment.
		Fragment beforeFragment = manager.findFragmentById(resId);
		if (beforeFragment != null) {
			ft.detach(beforeFragment);
		}
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		// commitAllowingStateLoss lets this run after the activity has saved its state, but the
		// change is lost if that state is later restored.
		ft.replace(resId, fragment).commitAllowingStateLoss();
	}

	public void openActivity(Class<?> cls) {
		final Intent intent = new Intent(getActivity(), cls);
		// REORDER_TO_FRONT brings an existing instance of cls to the front of the task instead of
		// starting another.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	public void showToast(String content) {
		// Uses the application context, so the toast does not need this fragment to be attached.
		Toast.makeText(BaseApplication.getInstance() , content, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// 如果text不为空返回true
	public boolean hasText(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true at the first network reporting CONNECTED; a missing service or a null or empty
	 * list gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 取消加载框 */
	public void dismissProgressDialog() {
		// Any exception from the dialog is swallowed, so this can be called during teardown
		// without throwing.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	protected void onRefreshComplete(){

	}

}
