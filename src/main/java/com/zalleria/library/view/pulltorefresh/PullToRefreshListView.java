/*
 * Fits the base pull logic to a ListView, judging from the laid-out rows whether the list rests at
 * its top or its bottom.
 */
package com.zalleria.library.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. The start strip is the list's first row (a header that cannot be
 * clicked), so item click positions are one past the adapter's positions.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	/**
	 * The base constructor calls this after createRefreshableView, so the list already exists.
	 * false makes the strip a header row that cannot be selected.
	 */
	@Override
	void addHeaderLayout(View header) {
		getRefreshableView().addHeaderView(header, null, false);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// An empty list with no laid-out rows can be pulled either way.
		if (list.getChildCount() == 0) {
			return true;
		}
		// Row 0 is the header strip, so this holds only while that row's top has not scrolled
		// above the top padding.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int childCount = list.getChildCount();
		if (childCount == 0) {
			return true;
		}
		// getCount includes the header row, so its last position is getCount() - 1.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(childCount - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
