package dateformat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import time.LocalDate;

/** Formats dates with a date pattern in one locale. */
public final class DateFormatter {

    /** ISO date format (yyyy-MM-dd). */
    public static final DateFormatter DEFAULT = new DateFormatter("yyyy-MM-dd", Locale.ROOT);

    public final String pattern;
    public final Locale locale;

    public DateFormatter(String pattern, Locale locale) {
        this.pattern = pattern;
        this.locale = locale;
    }

    /** The date written with this formatter's pattern. */
    public String format(LocalDate date) {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.clear();
        calendar.set(date.year, date.month - 1, date.day);
        return new SimpleDateFormat(pattern, locale).format(calendar.getTime());
    }
}
