package com.zalleria.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The "no data" placeholder that list screens show in place of an empty list. It is a centred grey
 * text; a layout may give its own android:text.
 */
@SuppressLint("AppCompatCustomView")
public class NoDataView extends TextView {

	public NoDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		if (TextUtils.isEmpty(getText())) {
			setText("暂无数据");
			setTextColor(Color.GRAY);
		}
	}
}
