package time;

import temporal.CalendarUtils;
import temporal.ChronoUnit;
import temporal.DateField;

/**
 * A date without time in the ISO calendar, kept as year, month (1 to 12) and day of month; the
 * arithmetic works on the day count from 1970-01-01.
 */
public final class LocalDate implements Comparable<LocalDate> {
    public final int year;
    public final int month;
    public final int day;

    private LocalDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static LocalDate of(int year, int month, int day) {
        if (month < 1 || month > 12 || day < 1 || day > lengthOfMonth(year, month)) {
            throw new IllegalArgumentException("Invalid date " + year + "-" + month + "-" + day);
        }
        return new LocalDate(year, month, day);
    }

    public static boolean isLeapYear(long year) {
        return (year & 3) == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    public static int lengthOfMonth(int year, int month) {
        switch (month) {
            case 2:
                return isLeapYear(year) ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * The date the given number of days after 1970-01-01 (civil-from-days).
     */
    public static LocalDate ofEpochDay(long epochDay) {
        long z = epochDay + 719468;
        long era = Math.floorDiv(z, 146097);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        int d = (int) (doy - (153 * mp + 2) / 5 + 1);
        int m = (int) (mp < 10 ? mp + 3 : mp - 9);
        long y = yoe + era * 400 + (m <= 2 ? 1 : 0);
        return new LocalDate((int) y, m, d);
    }

    /**
     * Days since 1970-01-01 (days-from-civil).
     */
    public long toEpochDay() {
        long y = month <= 2 ? year - 1 : year;
        long era = Math.floorDiv(y, 400);
        long yoe = y - era * 400;
        long doy = (153 * (month > 2 ? month - 3 : month + 9) + 2) / 5 + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    /**
     * The day of the week of this date.
     */
    public Chronology getDayOfWeek() {
        // 1970-01-01 was a Thursday
        return Chronology.of(Math.floorMod(toEpochDay() + 3, 7) + 1);
    }

    /**
     * plusDays: this date moved by days (negative for earlier).
     */
    public LocalDate D(long days) {
        return days == 0 ? this : ofEpochDay(Math.addExact(toEpochDay(), days));
    }

    /**
     * with: this date with field set to value. For the day-of-week field of CalendarUtils, value 1
     * is that week's first day and 7 its last.
     */
    public LocalDate g(long value, DateField field) {
        if (field instanceof CalendarUtils.WeekDayField) {
            CalendarUtils.WeekDayField weekDay = (CalendarUtils.WeekDayField) field;
            if (value < 1 || value > 7) {
                throw new IllegalArgumentException("Invalid day of week " + value);
            }
            int current = weekDay.valueOf(this);
            return D(value - current);
        }
        throw new UnsupportedOperationException("Unsupported field: " + field);
    }

    /**
     * until: the whole number of units from this date to end (negative when end is earlier).
     */
    public long H(LocalDate end, ChronoUnit unit) {
        switch (unit) {
            case DAYS:
                return end.toEpochDay() - toEpochDay();
            case WEEKS:
                return (end.toEpochDay() - toEpochDay()) / 7;
            default:
                long months = (end.year * 12L + end.month) - (year * 12L + month);
                // an incomplete last month does not count
                if (months > 0 && end.day < day) {
                    months--;
                } else if (months < 0 && end.day > day) {
                    months++;
                }
                return unit == ChronoUnit.MONTHS ? months : months / 12;
        }
    }

    @Override
    public int compareTo(LocalDate other) {
        return Long.compare(toEpochDay(), other.toEpochDay());
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LocalDate)) {
            return false;
        }
        LocalDate date = (LocalDate) other;
        return year == date.year && month == date.month && day == date.day;
    }

    @Override
    public int hashCode() {
        return (year << 11) + (month << 6) + day;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }
}
