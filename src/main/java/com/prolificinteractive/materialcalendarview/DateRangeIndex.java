package com.prolificinteractive.materialcalendarview;

/**
 * Maps the pages of a calendar pager to dates: page count, the page of a day, the first day of a
 * page.
 */
public interface DateRangeIndex {
    int getCount();

    int indexOf(CalendarDay day);

    CalendarDay getItem(int position);
}
