/*
 * Whether the icon shows is recomputed from focus and text at construction, on each focus change
 * and on every text change, since the view registers itself as its own TextWatcher. Showing or
 * hiding replaces only the right compound drawable and keeps the other three. Touch handling
 * treats a release at or right of the icon's left edge as a tap on it.
 */
package com.zalleria.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon at its right end while it has focus and holds text; a tap on
 * the icon empties the field. The icon is the layout's drawableRight, or the platform's clear icon.
 */
@SuppressLint("AppCompatCustomView")
public class ClearableEditText extends EditText implements TextWatcher {
	private Drawable clearDrawable;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Compound drawables come in left, top, right, bottom order, so index 2 is the right one.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables draws nothing without bounds, so they are set once here.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		addTextChangedListener(this);
		updateClearIcon();
	}

	private void updateClearIcon() {
		boolean show = isFocused() && getText() != null && getText().length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a release counts, and only while the icon is shown; other touch events still reach
		// the EditText.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// Example: width 600, right padding 20, icon 48 wide gives 532, so any release at x
			// 532 or more clears the text.
			int iconStart = getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth();
			if (event.getX() >= iconStart) {
				// This fires onTextChanged, which hides the icon again.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateClearIcon();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
