/*
 * Holds a shared formatter that renders days as bare day-of-month numbers.
 */
package app.calendar;

public interface LabelFormatterDefaults {
    CalendarLabelFormatter dayFormatter = new CalendarLabelFormatter(0);
}
