package com.zalleria.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView that reports the rows its adapter holds and, while it has none, draws a message for
 * the empty type set by the request error handling: 4 when the server has no records, 2 when the
 * request failed.
 */
public class SolarBaoListView extends ListView {
	private static final int EMPTY_LOAD_FAILED = 2;
	private static final int EMPTY_NO_DATA = 4;

	private int emptyType;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SolarBaoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics()));
		setWillNotDraw(false);
	}

	/** The items of the current adapter, in order; empty when there is no adapter. */
	public List<Object> getList() {
		List<Object> items = new ArrayList<Object>();
		ListAdapter adapter = getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				items.add(adapter.getItem(i));
			}
		}
		return items;
	}

	public void setEmptyType(int emptyType) {
		this.emptyType = emptyType;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			String message = null;
			if (emptyType == EMPTY_NO_DATA) {
				message = "暂无数据";
			} else if (emptyType == EMPTY_LOAD_FAILED) {
				message = "加载失败，请稍后再试";
			}
			if (message != null) {
				canvas.drawText(message, getWidth() / 2f, getHeight() / 2f, textPaint);
			}
		}
	}
}
