package com.zalleria.library.view.slidepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two children: the main content, which fills the layout, and a panel over its lower part.
 * The panel rests COLLAPSED (only its top strip shows), ANCHORED (the anchor point's share of the
 * way up), EXPANDED (all of it shows) or HIDDEN (below the bottom edge), and is DRAGGING while a
 * finger moves it; on release it settles at the nearest resting state. The slide offset given to
 * the listeners is 0 when collapsed, 1 when expanded and below 0 towards hidden.
 *
 * The touch view, when set, is the panel's handle: the collapsed strip reaches down to its bottom,
 * and drags start from it (or from the scrollable view) only. A drag in the scrollable view of an
 * expanded panel scrolls that view while it can still scroll that way.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	public enum PanelState {
		EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
	}

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
	}

	private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

	private final List<PanelSlideListener> panelSlideListeners = new ArrayList<PanelSlideListener>();
	private final int touchSlop;
	private final int defaultPanelHeight;

	private PanelState panelState = PanelState.COLLAPSED;
	private float anchorPoint = 1.0f;
	private float slideOffset;
	private View scrollableView;
	private View touchView;

	private boolean dragging;
	private float downX;
	private float downY;
	private int dragStartTop;

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		defaultPanelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	public void addPanelSlideListener(PanelSlideListener listener) {
		panelSlideListeners.add(listener);
	}

	public void setScrollableView(View scrollableView) {
		this.scrollableView = scrollableView;
	}

	public void setTouchView(View touchView) {
		this.touchView = touchView;
		requestLayout();
	}

	public float getAnchorPoint() {
		return anchorPoint;
	}

	/** The share (0 to 1] of the way from collapsed to expanded where the panel anchors. */
	public void setAnchorPoint(float anchorPoint) {
		if (anchorPoint > 0 && anchorPoint <= 1) {
			this.anchorPoint = anchorPoint;
			if (panelState == PanelState.ANCHORED) {
				applyOffset(anchorPoint);
			}
		}
	}

	public PanelState getPanelState() {
		return panelState;
	}

	/** Moves the panel to a resting state at once; DRAGGING cannot be set. */
	public void setPanelState(PanelState state) {
		if (state == null || state == PanelState.DRAGGING || state == panelState) {
			return;
		}
		applyOffset(offsetOf(state));
		changeState(state);
	}

	private View getPanel() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private float offsetOf(PanelState state) {
		switch (state) {
			case EXPANDED:
				return 1f;
			case ANCHORED:
				return anchorPoint;
			case HIDDEN:
				return hiddenOffset();
			default:
				return 0f;
		}
	}

	/** The offset at which the panel's top is at the bottom edge. */
	private float hiddenOffset() {
		int range = slideRange();
		return range > 0 ? -(float) collapsedHeight() / range : -1f;
	}

	/** Height of the strip a collapsed panel shows. */
	private int collapsedHeight() {
		View panel = getPanel();
		if (panel == null) {
			return 0;
		}
		int height = defaultPanelHeight;
		if (touchView != null && touchView.getHeight() > 0) {
			int bottom = touchView.getHeight();
			View view = touchView;
			while (view != panel && view.getParent() instanceof View) {
				bottom += view.getTop();
				view = (View) view.getParent();
			}
			if (view == panel) {
				height = bottom;
			}
		}
		return Math.min(height, panel.getMeasuredHeight());
	}

	/** Distance the panel's top moves between collapsed and expanded. */
	private int slideRange() {
		View panel = getPanel();
		return panel == null ? 0 : panel.getMeasuredHeight() - collapsedHeight();
	}

	private int collapsedTop() {
		return getMeasuredHeight() - getPaddingBottom() - collapsedHeight();
	}

	private int topForOffset(float offset) {
		return (int) (collapsedTop() - offset * slideRange());
	}

	private void applyOffset(float offset) {
		slideOffset = offset;
		View panel = getPanel();
		if (panel == null) {
			return;
		}
		panel.setVisibility(offset <= hiddenOffset() ? INVISIBLE : VISIBLE);
		requestLayout();
		for (PanelSlideListener listener : new ArrayList<PanelSlideListener>(panelSlideListeners)) {
			listener.onPanelSlide(panel, offset);
		}
	}

	private void changeState(PanelState state) {
		PanelState previous = panelState;
		panelState = state;
		for (PanelSlideListener listener : new ArrayList<PanelSlideListener>(panelSlideListeners)) {
			listener.onPanelStateChanged(getPanel(), previous, state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int innerWidth = width - getPaddingLeft() - getPaddingRight();
		int innerHeight = height - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childHeightSpec;
			if (i == 0 || lp.height == LayoutParams.MATCH_PARENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
			} else if (lp.height == LayoutParams.WRAP_CONTENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, innerHeight), MeasureSpec.EXACTLY);
			}
			child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int right = r - l - getPaddingRight();
		if (getChildCount() > 0) {
			View content = getChildAt(0);
			content.layout(left, getPaddingTop(), right, getPaddingTop() + content.getMeasuredHeight());
		}
		View panel = getPanel();
		if (panel != null) {
			// Twice, as the collapsed height is read from the touch view, which the first pass
			// lays out.
			for (int pass = 0; pass < 2; pass++) {
				if (panelState != PanelState.DRAGGING) {
					slideOffset = offsetOf(panelState);
				}
				int top = topForOffset(slideOffset);
				if (pass == 0 || top != panel.getTop()) {
					panel.layout(left, top, right, top + panel.getMeasuredHeight());
				}
			}
		}
	}

	private boolean isInside(View view, float x, float y) {
		if (view == null || !view.isShown()) {
			return false;
		}
		int[] viewLocation = new int[2];
		int[] ownLocation = new int[2];
		view.getLocationOnScreen(viewLocation);
		getLocationOnScreen(ownLocation);
		float screenX = ownLocation[0] + x;
		float screenY = ownLocation[1] + y;
		return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()
				&& screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
	}

	/** Whether a move to ev, clearly vertical, should start dragging the panel from the down point. */
	private boolean shouldDragPanel(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
			return false;
		}
		if (isInside(scrollableView, downX, downY)) {
			// An expanded panel only moves down, once its scrollable view is back at the top.
			return panelState != PanelState.EXPANDED || dy > 0 && !scrollableView.canScrollVertically(-1);
		}
		return touchView == null || isInside(touchView, downX, downY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View panel = getPanel();
		if (panel == null || panelState == PanelState.HIDDEN) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && downY >= panel.getTop() && shouldDragPanel(ev)) {
					startDrag();
				}
				return dragging;
			default:
				return false;
		}
	}

	private void startDrag() {
		dragging = true;
		dragStartTop = getPanel().getTop();
		getParent().requestDisallowInterceptTouchEvent(true);
		changeState(PanelState.DRAGGING);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View panel = getPanel();
		if (panel == null || panelState == PanelState.HIDDEN) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				// Only touches on the panel itself are taken.
				return downY >= panel.getTop();
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					if (shouldDragPanel(ev)) {
						startDrag();
					}
					return true;
				}
				int range = slideRange();
				if (range > 0) {
					int top = dragStartTop + (int) (ev.getY() - downY);
					top = Math.max(topForOffset(1f), Math.min(collapsedTop(), top));
					applyOffset((float) (collapsedTop() - top) / range);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					settle();
				}
				return true;
			default:
				return true;
		}
	}

	/** Ends a drag at the resting state nearest to where the panel was let go. */
	private void settle() {
		PanelState nearest = PanelState.COLLAPSED;
		float best = Math.abs(slideOffset);
		if (Math.abs(1f - slideOffset) < best) {
			nearest = PanelState.EXPANDED;
			best = Math.abs(1f - slideOffset);
		}
		if (anchorPoint < 1f && Math.abs(anchorPoint - slideOffset) < best) {
			nearest = PanelState.ANCHORED;
		}
		applyOffset(offsetOf(nearest));
		changeState(nearest);
	}
}
