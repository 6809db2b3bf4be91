/*
 * Layout resource ids for the calendar views, as non-final static ints.
 */
package calendar.res;

public abstract class LayoutIds {
    public static int calendar_bar = 2131492939;

    public static int gc_calendar_view = 2131493014;

}
