package com.zalleria.library.view.expandabletextview;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text block that shows its first lines and opens to the full text on a tap (a second tap closes
 * it). The text goes into the TextView the layout puts first inside this view. Setting a text
 * closes the block again. Only a block whose text is cut off (or opened) takes taps.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	private static final int COLLAPSED_LINES = 2;

	private TextView textView;
	private boolean expanded;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		textView = (TextView) getChildAt(0);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		applyState();
	}

	private void applyState() {
		textView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
		expanded = false;
		applyState();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Layout layout = textView.getLayout();
		boolean cut = layout != null && layout.getLineCount() > 0
				&& layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
		setClickable(expanded || cut);
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		applyState();
	}
}
