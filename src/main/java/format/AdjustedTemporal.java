package format;

import chrono.CalendarSystem;
import datetime.CalendarDate;
import datetime.OrderStatus;
import temporal.DateField;
import temporal.DateQueries;
import temporal.DateQuery;
import temporal.PrintData;
import temporal.StandardField;

/**
 * A value seen through a format's calendar system: date-based fields come from date when there is
 * one, everything else from the wrapped temporal; the calendar and zone queries give the
 * overrides.
 */
public final class AdjustedTemporal implements PrintData {
    public final CalendarDate date;
    public final PrintData temporal;
    public final CalendarSystem calendar;
    public final OrderStatus zone;

    public AdjustedTemporal(CalendarDate date, PrintData temporal, CalendarSystem calendar, OrderStatus zone) {
        this.date = date;
        this.temporal = temporal;
        this.calendar = calendar;
        this.zone = zone;
    }

    private boolean fromDate(DateField field) {
        return date != null && field instanceof StandardField && ((StandardField) field).isDateBased();
    }

    @Override
    public boolean isSupported(DateField field) {
        return fromDate(field) ? date.isSupported(field) : temporal.isSupported(field);
    }

    @Override
    public long getLong(DateField field) {
        return fromDate(field) ? date.getLong(field) : temporal.getLong(field);
    }

    @Override
    public Object query(DateQuery query) {
        if (query == DateQueries.CALENDAR_SYSTEM) {
            return calendar;
        }
        if (query == DateQueries.STATUS) {
            return zone;
        }
        return temporal.query(query);
    }

    @Override
    public String toString() {
        return temporal.toString();
    }
}
