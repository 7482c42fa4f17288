/*
 * A time picker whose minute wheel steps by a fixed interval. The constructor turns the minute
 * into a wheel index and swaps the minute picker's labels, so the picker's own minute value is an
 * index from then on. onClick turns that index back into minutes for the caller's listener. The
 * superclass gets a null listener, so only this class reports the chosen time.
 */
package com.privetix.lovedating.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * 分钟按固定间隔（如 15 分钟）选择的时间对话框。分钟滚轮只显示 00、15、30、45，
 * 回调里给出的是真实分钟数。传入的分钟超过 59 时进位到小时。
 */
public class DurationTimePickDialog extends TimePickerDialog {

	private final OnTimeSetListener callback;
	private final int timeInterval;

	public DurationTimePickDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView, int timeInterval) {
		// Holo 主题下 TimePicker 是滚轮样式，才有分钟的 NumberPicker
		super(context, android.R.style.Theme_Holo_Light_Dialog, null, (hourOfDay + minute / 60) % 24,
				minute % 60 / timeInterval, is24HourView);
		// The listener here, not the superclass's, receives the time, already converted to
		// minutes.
		this.callback = callBack;
		this.timeInterval = timeInterval;
		// Finds the internal minute NumberPicker by its system id "minute".
		NumberPicker minutePicker = (NumberPicker) getTimePicker()
				.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
		// 60 / interval slots: 4 for 15 ("00", "15", "30", "45"); an interval not dividing 60,
		// such as 7, gives 8 slots ending at 49.
		String[] values = new String[60 / timeInterval];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.format("%02d", i * timeInterval);
		}
		// Range becomes 0..slots-1 so each value is an index into the labels.
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(values.length - 1);
		minutePicker.setDisplayedValues(values);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Index back to minutes: index 2 with interval 15 gives 30. The input side truncates, so
		// minute 70 at 8 o'clock becomes 9:00, since (8 + 1) % 24 = 9 and 10 / 15 = 0.
		if (which == BUTTON_POSITIVE && callback != null) {
			TimePicker picker = getTimePicker();
			// Clearing focus commits any value typed into the wheels before they are read.
			picker.clearFocus();
			callback.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute() * timeInterval);
		}
		super.onClick(dialog, which);
	}
}
