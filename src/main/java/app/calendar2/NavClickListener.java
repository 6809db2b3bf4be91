/*
 * Click handler that moves a calendar's view one month back for mode 0, or forward for any other
 * mode, and then refreshes its month and year labels.
 */
package app.calendar2;

import android.view.View;

import com.evsavex.gccalendar.widget.GcCalendar;

public final class NavClickListener implements View.OnClickListener {

    public final GcCalendar calendar;
    public final int mode;

    public NavClickListener(GcCalendar calendar, int mode) {
        this.mode = mode;
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View v) {
        GcCalendar calendar = this.calendar;
        switch (mode) {
            case 0: {
                calendar.calendarView.previousMonth();
                // The labels are set after the move so they show the new month's names.
                calendar.monthText.setText(calendar.calendarView.getMonthName());
                calendar.yearText.setText(calendar.calendarView.getYearName());
                break;
            }
            // Only the forward branch also copies the new year and month into shownYear and
            // shownMonth.
            default: {
                calendar.calendarView.nextMonth();
                calendar.monthText.setText(calendar.calendarView.getMonthName());
                calendar.yearText.setText(calendar.calendarView.getYearName());
                int year = calendar.calendarView.getYear();
                calendar.shownYear = year;
                calendar.shownMonth = calendar.calendarView.getMonth();
                break;
            }
        }
    }

}
