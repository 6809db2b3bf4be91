package com.evsavex.gccalendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calendar2.DateChangeListener;
import app.calendar2.NavClickListener;
import calendar.res.LayoutIds;
import calendar.res.ViewIds;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

/**
 * Month calendar with a bar on top: previous and next arrows around the month and year labels,
 * then a row of weekday names and the CalendarView. Labels slide in the direction of a month
 * change.
 */
public class GcCalendar extends LinearLayout {
    public CalendarView calendarView;
    public TextView monthText;
    public TextView yearText;
    public ImageView previousButton;
    public ImageView nextButton;
    public LinearLayout weekView;
    // the month the labels show
    public int shownYear;
    public int shownMonth;
    public DateChangeListener dateChangeListener;

    public GcCalendar(Context context) {
        this(context, null);
    }

    public GcCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutIds.gc_calendar_view, this, true);
        calendarView = findViewById(ViewIds.gccalendarView);
        monthText = findViewById(ViewIds.month_name);
        yearText = findViewById(ViewIds.year_name);
        previousButton = findViewById(ViewIds.previous);
        nextButton = findViewById(ViewIds.next);
        weekView = findViewById(ViewIds.WeekView);
        previousButton.setOnClickListener(new NavClickListener(this, 0));
        nextButton.setOnClickListener(new NavClickListener(this, 1));

        // weekday names, Sunday first like the day grid
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            TextView label = new TextView(context);
            label.setText(names[day]);
            label.setGravity(Gravity.CENTER);
            weekView.addView(label, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        Calendar today = Calendar.getInstance();
        showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);

        // the calendar reports here first: the labels follow a month change, then the caller hears
        calendarView.dateChangeListener = new DateChangeListener() {
            @Override
            public void onDateChanged(CalendarView view, boolean fromUser, int year, int month, int day) {
                if (dateChangeListener != null) {
                    dateChangeListener.onDateChanged(view, fromUser, year, month, day);
                }
                if (!fromUser) {
                    monthText.setText(calendarView.getMonthName());
                    yearText.setText(calendarView.getYearName());
                    boolean inc = year > shownYear || (year == shownYear && month > shownMonth);
                    if (month != shownMonth) {
                        animateLabel(GcCalendar.this, monthText, inc);
                    }
                    if (year != shownYear) {
                        animateLabel(GcCalendar.this, yearText, year > shownYear);
                    }
                    shownYear = year;
                    shownMonth = month;
                }
            }
        };
    }

    // colours the selected day and the arrows
    public void setColor(int color) {
        calendarView.selectBackgroundColor = color;
        previousButton.setColorFilter(color);
        nextButton.setColorFilter(color);
        calendarView.invalidate();
    }

    public void setDateFormatPattern(String pattern) {
        calendarView.datePattern = pattern;
    }

    public void setMonthNames(List<String> names) {
        calendarView.monthNames = names;
        monthText.setText(calendarView.getMonthName());
    }

    // month is 1 to 12
    public void showMonth(int year, int month) {
        calendarView.selectedYear = year;
        calendarView.selectedMonth = month;
        calendarView.invalidate();
        shownYear = year;
        shownMonth = month;
        monthText.setText(calendarView.getMonthName());
        yearText.setText(calendarView.getYearName());
    }

    public void setOnChangeListener(DateChangeListener listener) {
        dateChangeListener = listener;
    }

    // drops the listeners and stops a running month slide
    public void release() {
        dateChangeListener = null;
        previousButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        calendarView.dateChangeListener = null;
        calendarView.removeCallbacks(calendarView.scrollRunnable);
    }

    // slides a label in from the right when going forward, from the left when going back
    public static void animateLabel(GcCalendar calendar, TextView label, boolean inc) {
        float from = inc ? label.getWidth() / 2f : -label.getWidth() / 2f;
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(from, 0f, 0f, 0f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(250L);
        label.startAnimation(set);
    }
}
