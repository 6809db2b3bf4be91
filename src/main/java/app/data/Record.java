/*
 * Five public fields, three String and two int, with no methods.
 */
package app.data;

public final class Record {
    public String title;
    public int code;
    public String label;
    public int count;
    public String note;
}
