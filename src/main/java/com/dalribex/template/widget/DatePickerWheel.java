/*
 * Drives wheel views for year, month, day and optionally hour and minute, found by id under a root
 * view. setupWheels gives each wheel its range and starting value, limits the day wheel to the
 * length of the chosen month, and registers change listeners that keep that limit as the year or
 * month moves. Each change reports only the moved field to the OnDateTimeChangedListener, with -1
 * for the others, and setupWheels ends by reporting all fields at once. setListener and textBase
 * must be set before setupWheels for the final report and the text size to take effect.
 */
package com.dalribex.template.widget;

import android.view.View;

import com.dalribex.template.R;
import com.zalleria.library.view.wheel.NumericWheelAdapter;
import com.zalleria.library.view.wheel.OnWheelChangedListener;
import com.zalleria.library.view.wheel.WheelView;

import java.util.Arrays;
import java.util.List;

public class DatePickerWheel {

	
	/**
	 * Year positions are offsets from minYear, so position 0 is 1990 and position 10 is 2000.
	 */
	private static int minYear = 1990;
	private static int maxYear = 2100;
	private WheelView yearView;
	private WheelView monthView;
	private WheelView dayView;
	private WheelView hourView;
	private WheelView minuteView;

	private int visibleItems = 5;

	private View rootView;
	/**
	 * Set from outside and read only by setupWheels; 0 gives a text size of 0.
	 */
	public int textBase;
	private boolean showTime;
	/**
	 * Compared by reference so repeated setupWheels calls on the same root do not add the
	 * listeners again.
	 */
	private View listenedRoot;
	
	public DatePickerWheel(View v, boolean showTime ){
		this.rootView = v;
		this.showTime = showTime;
		setView(v);
	}

	public void setView(View v) {
		rootView = v;
	}

	/**
	 * Hour and minute start at 0; month is a zero-based position (0 is January) while day is a day
	 * number from 1.
	 */
	public void setDate(int y,int m,int d){
		setupWheels(y,m,d,0,0);
	}


	/**
	 * E.g. setupWheels(2000, 1, 29, 0, 0) selects February and, since 2000 is divisible by 400,
	 * gives the day wheel 29 entries with position 28 selected.
	 */
	public void setupWheels(int year, int month, int day,int hour,int minute) {
		
		// Month numbers as strings with 31 and 30 days; February is the only month in neither
		// list, so it falls to the leap-year branch.
		final List<String> listAreaMax=Arrays.asList("1","3","5","7","8","10","12");
		final List<String> listAreaMin=Arrays.asList("4","6","9","11");
		// 年
		yearView = (WheelView) rootView.findViewById(R.id.year);
		yearView.setAdapter(new NumericWheelAdapter(minYear, maxYear));// 设置"年"的显示数据
		yearView.setCyclic(true);// 可循环滚动
		yearView.setLabel("年");// 添加文字
		yearView.setVisibleItems(visibleItems);
		yearView.setCurrentItem(year-minYear);// 初始化时显示的数据

		// 月
		monthView = (WheelView) rootView.findViewById(R.id.month);
		monthView.setAdapter(new NumericWheelAdapter(1, 12));
		monthView.setCyclic(true);
		monthView.setVisibleItems(visibleItems);
		monthView.setLabel("月");
		monthView.setCurrentItem(month);

		// 日
		dayView = (WheelView) rootView.findViewById(R.id.day);
		dayView.setVisibleItems(visibleItems);
		dayView.setCyclic(true);
		// month+1 turns the zero-based position into the month number the lists hold.
		if(listAreaMax.contains(String.valueOf(month+1))){
            dayView.setAdapter(new NumericWheelAdapter(1, 31));
		}else if(listAreaMin.contains(String.valueOf(month+1))){
            dayView.setAdapter(new NumericWheelAdapter(1, 30));
		}else{
			// Gregorian rule: 1900 is not a leap year, 2000 is.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				dayView.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				dayView.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		dayView.setLabel("日");
		dayView.setCurrentItem(day-1);

		//时
		hourView = (WheelView) rootView.findViewById(R.id.hour);
		hourView.setVisibleItems(visibleItems);
		//分
		minuteView = (WheelView) rootView.findViewById(R.id.mins);
		minuteView.setVisibleItems(visibleItems);

		// Hour and minute wheels are always looked up so they can be hidden; without showTime they
		// get no adapter, label or current item.
		if(showTime){
			hourView.setVisibility(View.VISIBLE);
			minuteView.setVisibility(View.VISIBLE);
			hourView.setAdapter(new NumericWheelAdapter(0, 23));
			hourView.setCyclic(true);
			hourView.setLabel("时");
			hourView.setCurrentItem(hour);

			minuteView.setAdapter(new NumericWheelAdapter(0, 59));
			minuteView.setCyclic(true);
			minuteView.setLabel("分");
			minuteView.setCurrentItem(minute);
		}else{
			hourView.setVisibility(View.GONE);
			minuteView.setVisibility(View.GONE);
		}

		OnWheelChangedListener yearListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 设置天数
				int curYear = newValue + minYear;
				// Only the year is reported; month and day are -1 even though the day range may
				// change below.
				if(listener!=null){
					listener.onDateTimeChanged(curYear,-1,-1,-1,-1);
				}
				// The month wheel's current position decides the new length, so a change of year
				// only alters the range when that month is February.
				if(listAreaMax.contains(String.valueOf(monthView.getCurrentItem()+1))){
					// The day adapter is replaced; a day past the new length is moved to the
					// last day of the month.
					dayView.setAdapter(new NumericWheelAdapter(1, 31));
				}else if(listAreaMin.contains(String.valueOf(monthView.getCurrentItem()+1))){
					dayView.setAdapter(new NumericWheelAdapter(1, 30));
				}else{
					if ((curYear % 4 == 0 && curYear % 100 != 0) || curYear % 400 == 0)
						dayView.setAdapter(new NumericWheelAdapter(1, 29));
					else {
						dayView.setAdapter(new NumericWheelAdapter(1, 28));
						clampDay(28);
					}
				}
			}
		};

		// The month is reported before the day wheel is resized and clamped.
		OnWheelChangedListener listenerMonth = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int n_year = yearView.getCurrentItem() + minYear;// 年
				int n_month = newValue + 1;
				if(listener!=null){
					listener.onDateTimeChanged(-1,n_month,-1,-1,-1);
				}

				if(listAreaMax.contains(String.valueOf(n_month))){
					dayView.setAdapter(new NumericWheelAdapter(1, 31));
				}else if(listAreaMin.contains(String.valueOf(n_month))){
					dayView.setAdapter(new NumericWheelAdapter(1, 30));
					clampDay(30);
				}else{
					if ((n_year % 4 == 0 && n_year % 100 != 0)|| n_year % 400 == 0) {
						dayView.setAdapter(new NumericWheelAdapter(1, 29));
						clampDay(29);
					} else {
						dayView.setAdapter(new NumericWheelAdapter(1, 28));
						clampDay(28);
					}
				}
			}
		};

		OnWheelChangedListener listenerDay = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Positions are zero-based, so position 0 is day 1.
				int n_day = newValue + 1;
				if(listener!=null){
					listener.onDateTimeChanged(-1,-1,n_day,-1,-1);
				}
			}
		};

		OnWheelChangedListener hourListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int n_hour = newValue;
				if(listener!=null){
					listener.onDateTimeChanged(-1,-1,-1,n_hour,-1);
				}
			}
		};

		OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int n_minute = newValue;
				if(listener!=null){
					listener.onDateTimeChanged(-1,-1,-1,-1,n_minute);
				}
			}
		};
		
		// The listeners read the wheel fields rather than local copies, so they act on whichever
		// wheels the latest setupWheels call found.
		if (listenedRoot != rootView) {
			yearView.addChangingListener(yearListener);
			monthView.addChangingListener(listenerMonth);
			dayView.addChangingListener(listenerDay);
			hourView.addChangingListener(hourListener);
			minuteView.addChangingListener(minuteListener);
			listenedRoot = rootView;
		}

		int textSize;
		if(showTime){
			// Integer division drops the remainder first, e.g. textBase 720 gives 7 * 3 = 21 with
			// time wheels and 7 * 4 = 28 without; any textBase below 100 gives 0.
			textSize = textBase/100*3;
		}else{
			textSize = textBase/100*4;
		}
        dayView.TEXT_SIZE = textSize;
        monthView.TEXT_SIZE = textSize;
        yearView.TEXT_SIZE = textSize;
		hourView.TEXT_SIZE = textSize;
		minuteView.TEXT_SIZE = textSize;

		// Reads every field back from the wheels; hour and minute are -1 when showTime is off.
		if(listener!=null){
			if(!showTime) {
				listener.onDateTimeChanged(yearView.getCurrentItem() + minYear, monthView.getCurrentItem() + 1, dayView.getCurrentItem() + 1,-1,-1);
			}else{
				listener.onDateTimeChanged(yearView.getCurrentItem() + minYear, monthView.getCurrentItem() + 1, dayView.getCurrentItem() + 1,hourView.getCurrentItem(),minuteView.getCurrentItem());
			}

		}
	}

	/**
	 * E.g. day 31 (position 30) with days 30 moves to position 29, day 30; a day within range is
	 * left alone.
	 */
	private void clampDay(int days) {
		if (dayView.getCurrentItem() > days - 1) {
			dayView.setCurrentItem(days - 1);
		}
	}

	public void setListener(OnDateTimeChangedListener listener) {
		this.listener = listener;
	}

	private OnDateTimeChangedListener listener;
	
	public interface OnDateTimeChangedListener{
		public void onDateTimeChanged(int year,int month,int day,int hour,int minute);
	}

}
