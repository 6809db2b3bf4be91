/*
 * View ids for the calendar widgets, kept as non-final static ints so they are read at runtime,
 * not inlined.
 */
package calendar.res;

public abstract class ViewIds {
    public static int WeekView = 2131296277;

    public static int gccalendarView = 2131296629;

    public static int header = 2131296639;

    public static int month_name = 2131296854;

    public static int next = 2131296907;

    public static int previous = 2131296948;

    public static int year_name = 2131297323;

}
