package com.zalleria.library.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The strip that a pull reveals above (start) or below (end) the refreshable view. Its height is
 * the distance pulled; the label block keeps its own height and is shown from the edge next to the
 * content, so a short pull shows part of it.
 */
class LoadingLayout extends ViewGroup {
	private final boolean atStart;
	private final LinearLayout content;
	private final ProgressBar progressBar;
	private final TextView labelView;
	private final TextView lastUpdatedView;

	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	private int visibleHeight;
	private boolean release;
	private boolean refreshing;

	LoadingLayout(Context context, boolean atStart) {
		super(context);
		this.atStart = atStart;
		pullLabel = atStart ? "下拉刷新" : "上拉加载更多";
		releaseLabel = atStart ? "松开刷新" : "松开加载更多";
		refreshingLabel = atStart ? "正在刷新..." : "正在加载...";

		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(padding, padding, padding, padding);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		content.addView(progressBar);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(padding, 0, 0, 0);
		labelView = new TextView(context);
		labelView.setTextColor(Color.DKGRAY);
		labelView.setText(pullLabel);
		texts.addView(labelView);
		lastUpdatedView = new TextView(context);
		lastUpdatedView.setTextColor(Color.GRAY);
		lastUpdatedView.setTextSize(12);
		lastUpdatedView.setVisibility(View.GONE);
		texts.addView(lastUpdatedView);
		content.addView(texts);
		addView(content);
	}

	/** The pull distance at which letting go starts a refresh: the height of the label block. */
	int getContentHeight() {
		if (content.getMeasuredHeight() == 0) {
			content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return content.getMeasuredHeight();
	}

	int getVisibleHeight() {
		return visibleHeight;
	}

	void setVisibleHeight(int height) {
		if (height != visibleHeight) {
			visibleHeight = height;
			requestLayout();
		}
	}

	/** Shows the label for a pull that is not far enough, far enough to refresh, or refreshing. */
	void show(boolean release, boolean refreshing) {
		this.release = release;
		this.refreshing = refreshing;
		progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		labelView.setText(refreshing ? refreshingLabel : release ? releaseLabel : pullLabel);
	}

	void setPullLabel(CharSequence label) {
		pullLabel = label;
		show(release, refreshing);
	}

	void setReleaseLabel(CharSequence label) {
		releaseLabel = label;
		show(release, refreshing);
	}

	void setRefreshingLabel(CharSequence label) {
		refreshingLabel = label;
		show(release, refreshing);
	}

	void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedView.setText(label);
		lastUpdatedView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(width, visibleHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = content.getMeasuredHeight();
		int top = atStart ? visibleHeight - height : 0;
		content.layout(0, top, r - l, top + height);
	}
}
