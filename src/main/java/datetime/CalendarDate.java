package datetime;

import chrono.IsoSystem;
import temporal.DateField;
import temporal.DateQueries;
import temporal.DateQuery;
import temporal.PrintData;
import temporal.StandardField;

/**
 * A date of the ISO calendar, counted as days from 1970-01-01 (the epoch day).
 */
public final class CalendarDate implements PrintData {
    public final long epochDay;
    public final int year;
    public final int month;
    public final int day;

    public CalendarDate(long epochDay) {
        this.epochDay = epochDay;
        // Civil date from a day count, with years starting in March so the leap day comes last.
        long z = epochDay + 719468;
        long era = Math.floorDiv(z, 146097);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        int d = (int) (doy - (153 * mp + 2) / 5 + 1);
        int m = (int) (mp < 10 ? mp + 3 : mp - 9);
        this.year = (int) (yoe + era * 400 + (m <= 2 ? 1 : 0));
        this.month = m;
        this.day = d;
    }

    /** The date of a value that knows its epoch day. */
    public static CalendarDate from(PrintData temporal) {
        if (temporal instanceof CalendarDate) {
            return (CalendarDate) temporal;
        }
        if (!temporal.isSupported(StandardField.EPOCH_DAY)) {
            throw new TemporalException("Unable to obtain CalendarDate from " + temporal);
        }
        return new CalendarDate(temporal.getLong(StandardField.EPOCH_DAY));
    }

    private boolean isLeapYear() {
        return (year & 3) == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    @Override
    public boolean isSupported(DateField field) {
        return field instanceof StandardField && ((StandardField) field).isDateBased();
    }

    @Override
    public long getLong(DateField field) {
        if (field == StandardField.EPOCH_DAY) {
            return epochDay;
        }
        if (field == StandardField.YEAR) {
            return year;
        }
        if (field == StandardField.MONTH_OF_YEAR) {
            return month;
        }
        if (field == StandardField.DAY_OF_MONTH) {
            return day;
        }
        if (field == StandardField.DAY_OF_WEEK) {
            // 1970-01-01 was a Thursday (4); Monday is 1.
            return Math.floorMod(epochDay + 3, 7) + 1;
        }
        if (field == StandardField.DAY_OF_YEAR) {
            int[] starts = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
            return starts[month - 1] + day + (month > 2 && isLeapYear() ? 1 : 0);
        }
        throw new TemporalException("Unsupported field: " + field);
    }

    @Override
    public Object query(DateQuery query) {
        if (query == DateQueries.CALENDAR_SYSTEM) {
            return IsoSystem.INSTANCE;
        }
        if (query == DateQueries.STATUS) {
            return null;
        }
        return query.queryFrom(this);
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }
}
