/*
 * Swaps in a SwipeMenuListView as the refreshable list and hands it back typed as such.
 */
package com.zalleria.library.view.pulltorefresh.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;
import com.zalleria.library.view.swipemenulistview.SwipeMenuListView;

/**
 * A PullToRefreshListView whose list is a SwipeMenuListView, so rows can also be swiped open.
 */
public class PullToRefreshSwipListView extends PullToRefreshListView {

	public PullToRefreshSwipListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new SwipeMenuListView(context);
	}

	@Override
	public SwipeMenuListView getRefreshableView() {
		// The cast holds because the base's final refreshableView is set only from
		// createRefreshableView, which returns a SwipeMenuListView here.
		return (SwipeMenuListView) super.getRefreshableView();
	}
}
