/*
 * Draws a vertical numeric picker from a NumericWheelAdapter and lets a vertical drag change its
 * current item. onDraw paints the current item, with the label, in black between two lines at the
 * centre. Up to visibleItems/2 + 1 neighbours are drawn in grey on each side, all shifted by
 * scrollOffset so the text follows the finger. onTouchEvent accumulates drag distance into
 * scrollOffset and steps currentItem each time it passes half a row. Those steps go through
 * setCurrentItem, which notifies the changing listeners. Each row is twice the text size tall, and
 * this also sets the measured height.
 */
package com.zalleria.library.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items. The current item sits in the middle row, followed by
 * the label; dragging moves one item for each row's height travelled. A cyclic wheel wraps round at
 * both ends.
 */
public class WheelView extends View {
	/** Item text size in px; 0 or less uses 18sp. */
	public int TEXT_SIZE;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	/**
	 * Rows the measured height is sized for; onDraw also draws one extra row on each side for
	 * partly visible items.
	 */
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/** Drag distance not yet turned into an item change, in px. */
	private float scrollOffset;
	/**
	 * Y of the previous touch event, so each ACTION_MOVE adds only the movement since the last
	 * one.
	 */
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Ignored for an index outside the adapter; a change is reported to the changing listeners. */
	public void setCurrentItem(int index) {
		// Returning early on an unchanged index means listeners hear only real changes; without an
		// adapter nothing can be set.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float textSize() {
		// TEXT_SIZE is read on every call, so changing the public field takes effect at the next
		// draw.
		return TEXT_SIZE > 0 ? TEXT_SIZE
				: TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		// Each row is twice the text size. With 18sp at a scaled density of 2, the text is 36 px
		// and a row is 72 px.
		return (int) (textSize() * 2);
	}

	/** The item drawn at offset rows from the current one, or null where a non-cyclic wheel ends. */
	private String itemAt(int offset) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		int index = currentItem + offset;
		if (cyclic) {
			// The double modulo keeps negative indices in range. With 12 items, current 0 and
			// offset -2, the index -2 becomes (-2 % 12 + 12) % 12 = 10.
			index = ((index % count) + count) % count;
		}
		// On a non-cyclic wheel an out-of-range index makes the adapter return null, and onDraw
		// skips that row.
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for enough height for visibleItems rows plus padding, but yields to an exact parent
		// spec or a smaller at-most one.
		int height = resolveSize(itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = textSize();
		itemPaint.setTextSize(size);
		currentPaint.setTextSize(size);
		int itemHeight = itemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		// One row beyond half the visible count keeps partly scrolled-in items drawn; 5 visible
		// items draw offsets -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = itemAt(i);
			if (text == null) {
				continue;
			}
			// size / 3 lowers the baseline so the text sits roughly centred in its row, and
			// scrollOffset moves every row with the drag.
			float baseline = centerY + i * itemHeight + scrollOffset + size / 3;
			if (i == 0) {
				canvas.drawText(label == null ? text : text + label, centerX, baseline, currentPaint);
			} else {
				canvas.drawText(text, centerX, baseline, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Stops the parent from intercepting the rest of the gesture, so a vertical drag
				// stays with the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				scrollOffset += event.getY() - lastY;
				lastY = event.getY();
				int itemHeight = itemHeight();
				int count = adapter.getItemsCount();
				// A downward drag brings the earlier items into the middle.
				while (scrollOffset > itemHeight / 2f) {
					// At the first item of a non-cyclic wheel the leftover drag is discarded
					// instead of stepping past the end.
					if (!cyclic && currentItem == 0) {
						scrollOffset = 0;
						break;
					}
					// Subtracting a full row keeps the text under the finger. An offset of 40 with
					// 72 px rows becomes -32, exactly where the previous item was drawn, as that
					// item takes the middle.
					scrollOffset -= itemHeight;
					// Adding count before the modulo wraps index 0 to the last item on a cyclic
					// wheel.
					setCurrentItem((currentItem - 1 + count) % count);
				}
				// The mirror case: an upward drag brings later items into the middle, stopping at
				// the last item unless the wheel is cyclic.
				while (scrollOffset < -itemHeight / 2f) {
					if (!cyclic && currentItem == count - 1) {
						scrollOffset = 0;
						break;
					}
					scrollOffset += itemHeight;
					setCurrentItem((currentItem + 1) % count);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release any partial row is dropped, snapping the current item back to the
				// centre without animation.
				scrollOffset = 0;
				invalidate();
				return true;
			default:
				// Other actions are still consumed so the gesture stays with the wheel.
				return true;
		}
	}
}
