package com.prolificinteractive.materialcalendarview;

import time.LocalDate;

/** One day shown by the calendar view, holding its date. */
public final class CalendarDay {

    /** The date of this day. */
    public final LocalDate m;

    private CalendarDay(LocalDate date) {
        this.m = date;
    }

    /** The calendar day of the given date. */
    public static CalendarDay b(LocalDate date) {
        return date == null ? null : new CalendarDay(date);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && m.equals(((CalendarDay) o).m);
    }

    @Override
    public int hashCode() {
        return m.hashCode();
    }
}
