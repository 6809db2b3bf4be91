package temporal;

import time.Chronology;
import time.LocalDate;

/**
 * Week rules: the first day of the week and the minimal number of days of the first week of a
 * year; dayField is the day of the week counted from that first day (1 to 7).
 */
public final class CalendarUtils {
    public final int minimalDays;
    public final Chronology firstDay;
    public final WeekDayField dayField;

    private CalendarUtils(int minimalDays, Chronology firstDay) {
        this.minimalDays = minimalDays;
        this.firstDay = firstDay;
        this.dayField = new WeekDayField(firstDay);
    }

    public static CalendarUtils of(int minimalDays, Chronology firstDay) {
        return new CalendarUtils(minimalDays, firstDay);
    }

    /**
     * The day of the week counted from firstDay: firstDay is 1, the day before it 7.
     */
    public static final class WeekDayField implements DateField {
        public final Chronology firstDay;

        WeekDayField(Chronology firstDay) {
            this.firstDay = firstDay;
        }

        public int valueOf(LocalDate date) {
            return Math.floorMod(date.getDayOfWeek().getValue() - firstDay.getValue(), 7) + 1;
        }

        @Override
        public String toString() {
            return "DayOfWeek[" + firstDay + "]";
        }
    }
}
