/*
 * Builds one list row from an adapter view and a SwipeMenu. The constructor turns each
 * SwipeMenuItem into a centred TextView inside a horizontal LinearLayout, and each click is routed
 * back to SwipeMenuListView.onMenuItemClick with that button's index. onMeasure gives the content
 * the row's width and gives the menu the summed item widths at the content's height, and onLayout
 * places the menu just past the right edge. setOffset shifts both children by the same clamped
 * translation, so the menu slides into view as the content slides out. bind resets that offset
 * each time the row is reused.
 */
package com.zalleria.library.view.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's view, with the menu buttons laid out just past its
 * right edge. Sliding both to the left by up to the menu's width shows the menu.
 */
class SwipeMenuLayout extends ViewGroup {
	private final SwipeMenu menu;
	private final LinearLayout menuView;
	private View contentView;
	private int position;
	/**
	 * Current horizontal translation in px, kept within [-getMenuWidth(), 0] because setOffset is
	 * the only writer and clamps it.
	 */
	private int offset;

	SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
		super(context);
		this.menu = menu;
		this.contentView = contentView;
		addView(contentView);
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setText(item.getTitle());
			button.setTextSize(item.getTitleSize());
			button.setTextColor(item.getTitleColor());
			button.setBackgroundDrawable(item.getBackground());
			// Copied into a final local so each listener reports its own button's index instead of
			// reading the loop variable.
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			// Each button is exactly its item's width in px and fills the row's height, so the
			// buttons together span getMenuWidth().
			menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		}
		addView(menuView);
	}

	View getContentView() {
		return contentView;
	}

	void setContentView(View view) {
		removeView(contentView);
		contentView = view;
		// Index 0 keeps the content as the first child, drawn behind the menu, in the same order
		// the constructor used.
		addView(contentView, 0);
	}

	SwipeMenu getMenu() {
		return menu;
	}

	/** The row's position in the adapter that was set on the list. */
	int getPosition() {
		return position;
	}

	void bind(int position) {
		this.position = position;
		// A recycled row may have been left open, so binding it to a new position closes it.
		setOffset(0);
	}

	boolean hasMenu() {
		return !menu.getMenuItems().isEmpty();
	}

	int getMenuWidth() {
		int width = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			width += item.getWidth();
		}
		return width;
	}

	int getOffset() {
		return offset;
	}

	/** 0 is closed, minus the menu width is open. */
	void setOffset(int offset) {
		// Clamps to [-menuWidth, 0]. With a 200 px menu, an offset of -350 becomes -200 and +40
		// becomes 0.
		this.offset = Math.max(-getMenuWidth(), Math.min(0, offset));
		contentView.setTranslationX(this.offset);
		menuView.setTranslationX(this.offset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		// An exact height in the content's layout params is honoured. Otherwise the content
		// measures unconstrained, and its natural height becomes the row's height.
		int contentHeightSpec = lp != null && lp.height >= 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
		int height = contentView.getMeasuredHeight();
		// The menu is forced to the content's measured height so the buttons match the row.
		menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		contentView.layout(0, 0, width, height);
		// The menu starts at x = width, outside the row's bounds, and appears only once setOffset
		// translates it left.
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
	}
}
