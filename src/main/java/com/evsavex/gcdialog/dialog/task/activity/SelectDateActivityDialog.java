/*
 * A date-picker dialog activity that shows a calendar, the chosen date as text, and accept and
 * reject buttons. initDialog reads the views found in initDialogView, so it must run after it. It
 * takes colour, title, preselected date and display pattern from a TextPair, filling in today's
 * date and a default pattern when they are missing. The calendar's changes go to an ItemDispatcher
 * and the buttons to SelectDateClickListener with codes 0 and 1. onDestroy undoes the
 * TaskScheduler message sent in initDialogView, and any task result simply closes the dialog.
 */
package com.evsavex.gcdialog.dialog.task.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.TaskScheduler;
import app.http.ItemDispatcher;
import app.listener.SelectDateClickListener;
import app.module.DateFormatter;
import app.print.data.BaseInfo;
import app.print.data.TextPair;
import app.prefs.SettingOptions;
import app.res.Id;
import app.res.Layout2;
import app.util2.BaseBarcodeWriter;

import com.evsavex.gccalendar.widget.CalendarView;
import com.evsavex.gccalendar.widget.GcCalendar;
import com.evsavex.gcdialog.dialog.task.BaseDialogActivity;
import com.evsavex.lib.view.WindowRelativeLayout;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.Arrays;
import java.util.Date;

/**
 * 功能描述：选择日期
 * */
public class SelectDateActivityDialog extends BaseDialogActivity {

	public WindowRelativeLayout rootLayout;
	
	public TextView titleView;
	public GcCalendar calendar;
	public Button acceptButton;
	public Button rejectButton;
	public TextView currentDateView;
	
	public String timeZone = null;
	public String selectedDate = null;

	public int backgroundColor = 0;

	@Override
	public void finish() {
		super.finish();
		// Passing 0 and 0 right after finish removes the exit animation, so the dialog vanishes at
		// once.
		overridePendingTransition(0, 0);
	}


	@Override
	public int getLayoutId() {
		Window window = getWindow();
		// The translucent status-bar flag is added to the window as a side effect of supplying the
		// layout id.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		return Layout2.dialog_select_date;
	}
	
	@Override
	public <T extends BaseInfo> void initDialog(Bundle savedInstanceState, T data) {
		if(data != null) {
			// Any data that is not a TextPair throws ClassCastException here. Its wordSize is used
			// as a colour, label as the preselected "yyyy-MM-dd" date and value as the display
			// pattern.
			TextPair pair = (TextPair) data;
			this.backgroundColor = pair.wordSize;
			this.rootLayout.setBackgroundColor(pair.wordSize);
			if(pair.getText() != null) {
				this.titleView.setText(pair.getText());
			} else {
				this.titleView.setText("");
			}
			this.selectedDate = pair.label;
			this.timeZone = pair.value;
		}
		// A null or empty pattern, whether from missing data or an empty value, is replaced by
		// BaseBarcodeWriter.getDatePattern(0).
		if(TextUtils.isEmpty(timeZone)) {
			timeZone = BaseBarcodeWriter.getDatePattern(0);
		}
		// A colour of 0 leaves the title with its layout background, but the calendar below still
		// receives the colour, 0 included.
		if(backgroundColor != 0) {
			this.titleView.setBackgroundColor(this.backgroundColor);
		}
		
		this.calendar.setColor(this.backgroundColor);
		
		if(selectedDate == null) {
			Date currentDate = new Date(); //得到当前系统时间.
			selectedDate = DateFormatter.format("yyyy-MM-dd", currentDate);
		}
		
		// For example, "2024-03-15" gives 2024, 3 and 15. A part that AppHelper.parseInt cannot
		// read falls back to 2023, 1 or 1, and "2024" alone yields 2024-01-01.
		String [] dates = selectedDate.split("-");
		int year = 2023;
		int month = 1;
		int day = 1;
		if(dates.length > 0) {
			year = AppHelper.parseInt(dates[0], 2023);
		}
		if(dates.length > 1) {
			month = AppHelper.parseInt(dates[1], 1);
		}
		if(dates.length > 2) {
			day = AppHelper.parseInt(dates[2], 1);
		}
		
		// The text uses the dialog's pattern while the calendar selection below uses the
		// calendar's own datePattern, so the two strings may be formatted differently.
		this.currentDateView.setText(DateFormatter.formatDate(year, month, day, timeZone));
		
		this.calendar.setDateFormatPattern("yyyy-MM-dd");
		this.calendar.setMonthNames(Arrays.asList(this.getResources().getStringArray(SettingOptions.Month)));
		this.calendar.showMonth(year, month);
		CalendarView calendarView = this.calendar.calendarView;
		calendarView.setSelectedDate(DateFormatter.formatDate(year, month, day, calendarView.datePattern));
		this.calendar.setOnChangeListener(new ItemDispatcher(this, 20));

		this.rejectButton.setOnClickListener(new SelectDateClickListener(this, 0));

		this.acceptButton.setOnClickListener(new SelectDateClickListener(this, 1));
	}
	
	@Override
	public void initDialogView(Bundle savedInstanceState) {
		this.titleView = findViewById(Id.tv_select_date_title);
				
		this.rejectButton = findViewById(Id.dialog_bottom_btn_reject);
		this.acceptButton = findViewById(Id.dialog_bottom_btn_accept);
		this.currentDateView = findViewById(Id.tv_current_date);
		this.rootLayout = findViewById(Id.root_layout);
		
		this.calendar = findViewById(Id.gcCalendar);
		// Registers this activity under message code 548; onDestroy sends the same code with a
		// null target.
		TaskScheduler.getInstance().sendMessage(this, 548, 0, 0);
	}

	
	@Override
	public final void onDestroy() {
		// Detaches the listeners that were built with this activity and releases the calendar
		// before the base teardown runs.
		rejectButton.setOnClickListener(null);
		acceptButton.setOnClickListener(null);
		calendar.release();
		TaskScheduler.getInstance().sendMessage(null, 548, 0, 0);
		super.onDestroy();
	}


	@Override
	public void onTaskFail(int err, int tag, Object obj) {
		// Failure and success are handled alike: the result is ignored and the dialog closes.
		this.finish();
	}

	@Override
	public void onTaskSuccess(int res, int tag, Object obj) {
		this.finish();
	}



	
}
