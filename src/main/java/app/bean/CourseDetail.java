/*
 * Serializable course record: id, name, teacher, place, remark, a start-to-end week range, and raw
 * lists of lessons, homework and attachments.
 */
package app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public final class CourseDetail implements Serializable {

    public ArrayList attachments;
    public ArrayList homework;
    public ArrayList lessons;
    public String id;
    public String name;
    public String place;
    public String remark;
    public String teacher;
    public int weekEnd;
    public int weekStart;

}
