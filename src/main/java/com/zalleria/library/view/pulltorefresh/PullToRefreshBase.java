package com.zalleria.library.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view T. Pulling down while T is at its top (or up while it is at its bottom)
 * reveals a loading strip; letting go once the strip is fully shown starts a refresh: the strip
 * stays in its refreshing state and the listener is called, until onRefreshComplete().
 * OnRefreshListener gets both directions as onRefresh; OnRefreshListener2 gets them apart.
 * Nothing can be pulled while no listener is set, so a refresh is never left without an end.
 * The mode starts as BOTH, so a list whose screen sets no mode pages on a pull up.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Sets the labels of both loading strips at once. */
	public class LoadingLayoutProxy {
		public void setPullLabel(CharSequence label) {
			headerLayout.setPullLabel(label);
			footerLayout.setPullLabel(label);
		}

		public void setReleaseLabel(CharSequence label) {
			headerLayout.setReleaseLabel(label);
			footerLayout.setReleaseLabel(label);
		}

		public void setRefreshingLabel(CharSequence label) {
			headerLayout.setRefreshingLabel(label);
			footerLayout.setRefreshingLabel(label);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			PullToRefreshBase.this.setLastUpdatedLabel(label);
		}
	}

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
	private final int touchSlop;

	private Mode mode = Mode.BOTH;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	private boolean refreshing;
	/** The strip being pulled or refreshing: headerLayout, footerLayout, or null. */
	private LoadingLayout activeLayout;
	private float downX;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context);
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		addHeaderLayout(headerLayout);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Puts the start strip above the refreshable view; a list puts it in its first row instead. */
	void addHeaderLayout(View header) {
		super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		headerLayout.setLastUpdatedLabel(label);
		footerLayout.setLastUpdatedLabel(label);
	}

	/** true shows the start strip refreshing and calls the listener; false ends a refresh. */
	public void setRefreshing(boolean refreshing) {
		if (!refreshing) {
			onRefreshComplete();
		} else if (!this.refreshing) {
			activeLayout = headerLayout;
			startRefresh();
		}
	}

	/** Hides the strip and lets the view be pulled again. */
	public void onRefreshComplete() {
		refreshing = false;
		if (activeLayout != null) {
			activeLayout.show(false, false);
			activeLayout.setVisibleHeight(0);
			activeLayout = null;
		}
	}

	private boolean canPull() {
		return mode != Mode.DISABLED && !refreshing && (onRefreshListener != null || onRefreshListener2 != null);
	}

	private void startRefresh() {
		refreshing = true;
		activeLayout.setVisibleHeight(activeLayout.getContentHeight());
		activeLayout.show(false, true);
		boolean fromStart = activeLayout == headerLayout;
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** Picks the strip once a move is clearly vertical, towards an edge that T has reached. */
	private boolean startPullIfReady(MotionEvent ev) {
		float dy = ev.getY() - downY;
		float dx = ev.getX() - downX;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
			activeLayout = headerLayout;
		} else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
			activeLayout = footerLayout;
		} else {
			return false;
		}
		downY = ev.getY();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				activeLayout = null;
				return false;
			case MotionEvent.ACTION_MOVE:
				return activeLayout != null || startPullIfReady(ev);
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				activeLayout = null;
				return canPull();
			case MotionEvent.ACTION_MOVE:
				if (activeLayout == null && (!canPull() || !startPullIfReady(ev))) {
					return true;
				}
				// Half the finger's travel, so the strip follows with some resistance.
				float pulled = (ev.getY() - downY) / 2;
				int distance = (int) Math.max(0, activeLayout == headerLayout ? pulled : -pulled);
				activeLayout.setVisibleHeight(distance);
				activeLayout.show(distance >= activeLayout.getContentHeight(), false);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (activeLayout != null) {
					if (activeLayout.getVisibleHeight() >= activeLayout.getContentHeight()
							&& ev.getActionMasked() == MotionEvent.ACTION_UP) {
						startRefresh();
					} else {
						onRefreshComplete();
					}
				}
				return true;
			default:
				return true;
		}
	}
}
