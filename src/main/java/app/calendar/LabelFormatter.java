/*
 * Contract for rendering a CalendarDay as text; it also exposes a shared month-title formatter.
 */
package app.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface LabelFormatter {
    CalendarLabelFormatter monthTitleFormatter = new CalendarLabelFormatter(1);
    CharSequence format(CalendarDay calendarDay);
}
