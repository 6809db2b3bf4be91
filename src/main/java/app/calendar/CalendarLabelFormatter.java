/*
 * Builds calendar labels from a pattern picked once at construction: argument 1 gives a month
 * title (stand-alone month name and year), and any other value gives a bare day-of-month number.
 * Each interface this class implements holds one shared instance, and format runs the stored
 * formatter on the day's value.
 */
package app.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import dateformat.DateFormatter;

import dateformat.FormatterBuilder;

import java.util.Locale;

public final class CalendarLabelFormatter implements LabelFormatterDefaults, LabelFormatter {
    public final DateFormatter formatter;

    public CalendarLabelFormatter(int i) {
        DateFormatter result;
        // Locale.getDefault() is read here, so a later change of locale is not reflected in this
        // instance.
        switch (i) {
            case 1:
                DateFormatter titleDefault = DateFormatter.DEFAULT;
                FormatterBuilder titleBuilder = new FormatterBuilder();
                titleBuilder.appendPattern("LLLL yyyy");
                result = titleBuilder.toFormatter(Locale.getDefault());
                this.formatter = result;
                return;
            default:
                Locale locale = Locale.getDefault();
                DateFormatter dayDefault = DateFormatter.DEFAULT;
                FormatterBuilder dayBuilder = new FormatterBuilder();
                dayBuilder.appendPattern("d");
                result = dayBuilder.toFormatter(locale);
                this.formatter = result;
                return;
        }
    }

    @Override
    public final CharSequence format(CalendarDay calendarDay) {
        return this.formatter.format(calendarDay.m);
    }
}
