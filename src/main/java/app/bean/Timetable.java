/*
 * Serializable bundle for one timetable: id, name, term week count, a current course, a toggle
 * setting, and raw lists of courses, records, classes, rooms, teachers, exams, tasks, notes and
 * more.
 */
package app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public final class Timetable implements Serializable {

    public ArrayList courses;
    public ArrayList records;
    public ArrayList extras;
    public ArrayList holidays;
    public ArrayList notes;
    public ArrayList exams;
    public ArrayList tasks;
    public CourseDetail course;
    public String name;
    public ArrayList reminders;
    public int id;
    public int termWeeks;
    public ArrayList classes;
    public ArrayList rooms;
    public ToggleSetting setting;
    public ArrayList teachers;

}
