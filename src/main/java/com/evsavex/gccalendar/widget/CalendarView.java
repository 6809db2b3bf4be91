package com.evsavex.gccalendar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.calendar2.DateChangeListener;
import calendar.res.Styleables;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One month as a 6 x 7 grid of days, Sunday first. A tap selects a day (a second tap on it clears
 * it when isChangeDateStatus is set); a horizontal swipe, nextMonth or previousMonth slides to the
 * next or previous month. Dates are handed out as strings in datePattern.
 */
public class CalendarView extends View {
    public static final int STEP = 100;

    // the month on show, month 1 to 12
    public int selectedYear;
    public int selectedMonth;
    public String datePattern = "yyyy-MM-dd";
    public List<String> monthNames;
    public final List<String> selectDates = new ArrayList<>();
    public boolean isChangeDateStatus;
    public DateChangeListener dateChangeListener;

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int selectBackgroundColor;

    // month slide: the page is drawn shifted by scrollOffset; towardsNext moves it left
    public int scrollOffset;
    public int scrollStep = STEP;
    public int pageWidth;
    public boolean switchingMonth;
    public boolean towardsNext;
    public boolean scrollAnimating;
    public boolean dragging;
    public final GestureDetector gestureDetector;
    public final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (isScrollAnimating()) {
                postOnAnimation(this);
            }
        }
    };

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.CalendarView);
        String pattern = a.getString(Styleables.CalendarView_cv_dateFormatPattern);
        if (pattern != null) {
            datePattern = pattern;
        }
        isChangeDateStatus = a.getBoolean(Styleables.CalendarView_cv_isChangeDateStatus, false);
        selectBackgroundColor = a.getColor(Styleables.CalendarView_cv_selectDayBackground, 0xFF2196F3);
        selectTextPaint.setColor(a.getColor(Styleables.CalendarView_cv_selectTextColor, 0xFFFFFFFF));
        selectTextPaint.setTextSize(a.getDimension(Styleables.CalendarView_cv_selectTextSize, sp(15)));
        textPaint.setColor(a.getColor(Styleables.CalendarView_cv_textColor, 0xFF333333));
        textPaint.setTextSize(a.getDimension(Styleables.CalendarView_cv_textSize, sp(15)));
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectTextPaint.setTextAlign(Paint.Align.CENTER);

        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return !scrollAnimating;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                dragging = true;
                scrollOffset -= (int) distanceX;
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int day = dayAt(e.getX(), e.getY());
                if (day > 0) {
                    clickDay(day);
                }
                return true;
            }
        });
    }

    public void previousMonth() {
        startSlide(true, false);
    }

    public void nextMonth() {
        startSlide(true, true);
    }

    public String getMonthName() {
        if (monthNames != null && monthNames.size() >= 12) {
            return monthNames.get(selectedMonth - 1);
        }
        return new DateFormatSymbols().getMonths()[selectedMonth - 1];
    }

    public String getYearName() {
        return String.valueOf(selectedYear);
    }

    public int getYear() {
        return selectedYear;
    }

    public int getMonth() {
        return selectedMonth;
    }

    // selects one date, given in datePattern
    public void setSelectedDate(String date) {
        selectDates.clear();
        selectDates.add(date);
        invalidate();
    }

    public List<String> getSelectDate() {
        return selectDates;
    }

    public void showNextMonth() {
        selectedMonth++;
        if (selectedMonth > 12) {
            selectedMonth = 1;
            selectedYear++;
        }
        scrollStep = STEP;
    }

    public void showPreviousMonth() {
        selectedMonth--;
        if (selectedMonth < 1) {
            selectedMonth = 12;
            selectedYear--;
        }
        scrollStep = STEP;
    }

    // the page is back in place without a month change
    public void finishBounce() {
        scrollStep = STEP;
        dragging = false;
    }

    /**
     * Moves the slide one frame and returns whether another frame is needed. Without a month
     * switch the page moves back to 0; with one it travels a full page width, then the month
     * changes and the listener hears it with day 0.
     */
    public boolean isScrollAnimating() {
        if (!switchingMonth) {
            if (towardsNext) {
                scrollOffset -= scrollStep;
                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                    finishBounce();
                    scrollAnimating = false;
                } else {
                    scrollAnimating = true;
                }
            } else {
                scrollOffset += scrollStep;
                if (scrollOffset >= 0) {
                    scrollOffset = 0;
                    finishBounce();
                    scrollAnimating = false;
                } else {
                    scrollAnimating = true;
                }
            }
        } else if (towardsNext) {
            scrollOffset -= scrollStep;
            int left = scrollOffset + pageWidth;
            if (left > 0) {
                scrollStep = left >= 200 ? STEP : 40;
                scrollAnimating = true;
            } else {
                scrollOffset = 0;
                showNextMonth();
                switchingMonth = false;
                scrollAnimating = false;
                if (dateChangeListener != null) {
                    dateChangeListener.onDateChanged(this, false, selectedYear, selectedMonth, 0);
                }
            }
        } else {
            scrollOffset += scrollStep;
            int left = scrollOffset - pageWidth;
            if (left < 0) {
                scrollStep = Math.abs(left) >= 200 ? STEP : 40;
                scrollAnimating = true;
            } else {
                scrollOffset = 0;
                showPreviousMonth();
                switchingMonth = false;
                scrollAnimating = false;
                if (dateChangeListener != null) {
                    dateChangeListener.onDateChanged(this, false, selectedYear, selectedMonth, 0);
                }
            }
        }
        invalidate();
        return scrollAnimating;
    }

    public final void startSlide(boolean switching, boolean next) {
        if (scrollAnimating) {
            return;
        }
        switchingMonth = switching;
        towardsNext = next;
        scrollStep = STEP;
        scrollAnimating = true;
        post(scrollRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            // a third of a page switches the month, less springs back
            if (Math.abs(scrollOffset) > pageWidth / 3) {
                startSlide(true, scrollOffset < 0);
            } else if (scrollOffset != 0) {
                startSlide(false, scrollOffset > 0);
            }
        }
        return handled || super.onTouchEvent(event);
    }

    // a tap on a day of the month on show
    public final void clickDay(int day) {
        String date = format(selectedYear, selectedMonth, day);
        boolean selected = true;
        if (selectDates.contains(date) && isChangeDateStatus) {
            selectDates.remove(date);
            selected = false;
        } else {
            selectDates.clear();
            selectDates.add(date);
        }
        invalidate();
        if (dateChangeListener != null) {
            dateChangeListener.onDateChanged(this, selected, selectedYear, selectedMonth, day);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pageWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMonth(canvas, selectedYear, selectedMonth, scrollOffset);
        if (scrollOffset < 0) {
            int y = selectedMonth == 12 ? selectedYear + 1 : selectedYear;
            drawMonth(canvas, y, selectedMonth % 12 + 1, scrollOffset + pageWidth);
        } else if (scrollOffset > 0) {
            int y = selectedMonth == 1 ? selectedYear - 1 : selectedYear;
            drawMonth(canvas, y, (selectedMonth + 10) % 12 + 1, scrollOffset - pageWidth);
        }
    }

    public final void drawMonth(Canvas canvas, int year, int month, int dx) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 6f;
        int first = firstColumn(year, month);
        int days = daysIn(year, month);
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            float cx = dx + (cell % 7 + 0.5f) * cellW;
            float cy = (cell / 7 + 0.5f) * cellH;
            Paint paint = textPaint;
            if (selectDates.contains(format(year, month, day))) {
                selectPaint.setColor(selectBackgroundColor);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.42f, selectPaint);
                paint = selectTextPaint;
            }
            canvas.drawText(String.valueOf(day), cx, cy - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    // day of the month under a point, 0 outside the days
    public final int dayAt(float x, float y) {
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) (y / (getHeight() / 6f));
        int day = row * 7 + col - firstColumn(selectedYear, selectedMonth) + 1;
        return day >= 1 && day <= daysIn(selectedYear, selectedMonth) ? day : 0;
    }

    public final int firstColumn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    public final int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public final String format(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return new SimpleDateFormat(datePattern, Locale.getDefault()).format(c.getTime());
    }

    public final float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
