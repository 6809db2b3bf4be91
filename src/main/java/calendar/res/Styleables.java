/*
 * Attribute arrays for the calendar and week views, each followed by index constants that give an
 * attribute's slot in its array: CalendarView has eight slots numbered 0 to 7, and WeekView has
 * two numbered 0 and 1.
 */
package calendar.res;

public abstract class Styleables {
    public static int[] CalendarView = new int[]{2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883};

    public static int CalendarView_cv_dateFormatPattern = 0;

    public static int CalendarView_cv_dayBackground = 1;

    public static int CalendarView_cv_isChangeDateStatus = 2;

    public static int CalendarView_cv_selectDayBackground = 3;

    public static int CalendarView_cv_selectTextColor = 4;

    public static int CalendarView_cv_selectTextSize = 5;

    public static int CalendarView_cv_textColor = 6;

    public static int CalendarView_cv_textSize = 7;

    public static int[] WeekView = new int[]{2130969717, 2130969718};

    public static int WeekView_wv_textColor = 0;

    public static int WeekView_wv_textSize = 1;

}
