/*
 * Drives a paged list screen from a pull-to-refresh view and a network model. onCreateView asks
 * the subclass for its content, refresh view and model, and onActivityCreated registers this
 * fragment as the refresh listener and restores a child fragment by the tag saved in
 * onSaveInstanceState. Pulling down resets currentPage to 1 and builds a new model, while pulling
 * up advances currentPage until getPageCount is reached. Replies arrive through loadNetData or
 * onNetError, which post onRefreshComplete and then pass the reply to loadData or onRequestError.
 */
package com.zalleria.library.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;

import commonlibrary.request.NetErrorCallback;
import commonlibrary.response.NetDataCallback;
import commonlibrary.model.AbstractModel;

public abstract class PageListFragment<T extends View, Model extends AbstractModel>
		extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<T>, NetErrorCallback, NetDataCallback<Object> {

	private FragmentManager childFragmentManager;
	private Fragment childFragment;
	private String childFragmentTag;
	private Model model;
	private PullToRefreshBase<T> refreshView;
	private int selectedIndex = -1;

	/**
	 * 1-based page number: reset to 1 on pull-down and in onDestroyView, and raised by pull-up
	 * only while it is below getPageCount.
	 */
	public int currentPage = 1;

	// 子类实现这个方法用以创建View
	protected abstract View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	// 此方法可能会返回null,比如说参加的刷新的视图还不创建的话就会为null
	protected abstract PullToRefreshBase<T> createRefreshView();

	public abstract void loadData(Object data, int state);

	public abstract Model createModel();

	protected void onRequestError(String tag, String msg, int statusCode) {
	}

	/**
	 * Total number of pages; onPullUpToRefresh treats 0 and 1 as having no further page.
	 */
	public abstract int getPageCount();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contentView = createContentView(inflater, container,
				savedInstanceState);
		// This may be null when the refresh view does not exist yet. Every later use of
		// refreshView has to allow for that.
		refreshView = createRefreshView();
		model = createModel();
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Kept in a field because onDestroyView uses it to remove the restored child.
		childFragmentManager = getChildFragmentManager();
		if (refreshView != null) {
			refreshView.setOnRefreshListener(this);
			// A tag only comes back after a state restore; on a first start childFragment stays
			// null and onChildFragmentMissing runs.
			if (savedInstanceState != null) {
				String tag = savedInstanceState.getString("child_fragment_tag");
				if (!TextUtils.isEmpty(tag)) {
					childFragmentTag = tag;
					childFragment = childFragmentManager
							.findFragmentByTag(childFragmentTag);
				}
			}
			if (childFragment == null) {
				onChildFragmentMissing();
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Written even when null, and onActivityCreated's isEmpty check then skips the lookup
		// after a restore.
		outState.putString("child_fragment_tag", childFragmentTag);
		super.onSaveInstanceState(outState);
	}

	protected void onChildFragmentMissing() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
		if (this.refreshView != null) {
			this.refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					DateUtils.formatDateTime(getActivity(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL));
			// Pull-down starts over from page 1 with a freshly created model.
			currentPage=1;
			model = createModel();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
		if (this.refreshView == null)
			return;

		this.refreshView.setLastUpdatedLabel(DateUtils.formatDateTime(
				getActivity().getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL));

		// Example: with a count of 3 and currentPage 2, the page becomes 3; the next pull-up finds
		// 3 not below 3 and shows the no-more-data toast. A negative count matches no branch, so
		// nothing here ends the refresh.
		int pageCount = getPageCount();
		if (pageCount > 1) {// 大于1页
			if (currentPage < pageCount) { // 不是最后一页
				++currentPage;
				createModel();
			} else { // 已经到最后一页了
				showNoMoreData();
			}
		} else if (pageCount == 0) { // 已经到最后一页
			showNoMoreData();
		} else if (pageCount == 1) {
			// A single-page list also sets the shared PageState.singlePage to 1 before ending the
			// refresh.
			commonlibrary.state.PageState.singlePage = 1;
			showNoMoreData();
		}
	}

	private void finishRefreshDelayed() {
		// Posting runs onRefreshComplete on a later pass of the current thread's message queue
		// rather than inline.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				onRefreshComplete();
			}
		});
	}

	private void showNoMoreData() {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				onRefreshComplete();
			}
		});
		// The toast appears at once, before the posted completion runs.
		Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onRefreshComplete(){
		// Nothing to complete when createRefreshView returned null.
		if (this.refreshView != null) {
			this.refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onDestroyView() {
		// The child is removed explicitly together with this view; commitAllowingStateLoss allows
		// this after state has been saved.
		if (childFragment != null) {
			FragmentTransaction ft = childFragmentManager
					.beginTransaction();
			ft.remove(childFragment)
					.commitAllowingStateLoss();
			childFragment = null;
		}
		super.onDestroyView();

		// Reset so that a recreated view starts again from the first page.
		currentPage = 1;
	}

	@Override
	public void loadNetData(Object data, int state) {
		// The refresh end is posted first and the subclass then handles the data; onNetError keeps
		// the same order for errors.
		finishRefreshDelayed();
		loadData(data,state);
	}

	@Override
	public void onNetError(String tag, String msg, int statusCode) {
		finishRefreshDelayed();
		onRequestError(tag,msg,statusCode);
	}
}
