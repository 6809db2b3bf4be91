/*
 * Holds a calendar event's year, month and day with a title, note and all-day flag.
 */
package app.bean;

public final class EventInfo {

    public int year;
    public int month;
    public int day;
    public String title;
    public String note;
    public boolean allDay;

}
