/*
 * Serializable event entry: title, place, note, start and end hour and minute, color and priority
 * ints, and done, remind and repeat flags.
 */
package app.bean;

import java.io.Serializable;

public final class EventRecord implements Serializable {

    public boolean done;
    public boolean remind;
    public boolean repeat;
    public int color;
    public int endHour;
    public int endMinute;
    public int priority;
    public int startHour;
    public int startMinute;
    public String note;
    public String place;
    public String title;

}
