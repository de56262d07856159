/*
 * Wraps the support ViewPager so that an IllegalArgumentException or
 * ArrayIndexOutOfBoundsException thrown while it decides whether to intercept a touch is logged
 * and treated as not intercepting.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalleria.library.util.Logger;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Logger.d("HackyViewPager", "hacky viewpager error1");
			// Returning false lets the event go on to the children instead of the exception ending
			// the touch handling.
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			Logger.d("HackyViewPager", "hacky viewpager error2");
			return false;
		}
	}

}
