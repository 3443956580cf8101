/*
 * Binds five NumberPicker wheels found in a given view and reads them back as a date string.
 * initDateTimePicker must run before getTime. It sets each wheel's range and start value and ties
 * the day wheel's limit to the chosen year and month. When hasSelectTime is false, the hour and
 * minute wheels are hidden and left out of getTime.
 */
package com.telnotix.component.wheel;

import android.view.View;
import android.widget.NumberPicker;

import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Wheels for year, month and day, and for hour and minute when the time is asked for.
 */
public class WheelTimePicker {
	public int screenHeight;
	private boolean hasSelectTime;
	private NumberPicker yearWheel;
	private NumberPicker monthWheel;
	private NumberPicker dayWheel;
	private NumberPicker hourWheel;
	private NumberPicker minuteWheel;

	public WheelTimePicker(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		yearWheel = (NumberPicker) view.findViewById(R.id.year);
		monthWheel = (NumberPicker) view.findViewById(R.id.month);
		dayWheel = (NumberPicker) view.findViewById(R.id.day);
		hourWheel = (NumberPicker) view.findViewById(R.id.hour);
		minuteWheel = (NumberPicker) view.findViewById(R.id.min);
		int timeVisibility = hasSelectTime ? View.VISIBLE : View.GONE;
		hourWheel.setVisibility(timeVisibility);
		minuteWheel.setVisibility(timeVisibility);
	}

	/**
	 * month is zero-based, as Calendar.MONTH.
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		init(yearWheel, 1970, 2100, year);
		// The wheel shows months 1 to 12, so the zero-based month is shifted up by one, and
		// getTime prints this 1-based value.
		init(monthWheel, 1, 12, month + 1);
		init(dayWheel, 1, 31, day);
		init(hourWheel, 0, 23, hour);
		init(minuteWheel, 0, 59, minute);
		NumberPicker.OnValueChangeListener dayLimit = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		yearWheel.setOnValueChangedListener(dayLimit);
		monthWheel.setOnValueChangedListener(dayLimit);
		// This runs once here so that the first month already has its real length: February 2024
		// gives 29.
		updateDays();
	}

	private void init(NumberPicker wheel, int min, int max, int value) {
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setValue(value);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time, so only the year, month and day set below count.
		// getActualMaximum then gives that month's length, such as 30 for April.
		calendar.clear();
		calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
		dayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * "yyyy-MM-dd HH:mm" with the time, else "yyyy-MM-dd".
	 */
	public String getTime() {
		// Locale.US keeps the digits ASCII whatever the device locale.
		String date = String.format(Locale.US, "%04d-%02d-%02d", yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
		if (hasSelectTime) {
			date += String.format(Locale.US, " %02d:%02d", hourWheel.getValue(), minuteWheel.getValue());
		}
		return date;
	}
}
